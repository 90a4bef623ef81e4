/*
 * Moves files between the device and local storage or memory using a text command plus a separate
 * data socket. "fget" or "fput" is sent through the device, the reply is split on commas, and its
 * first field is a port on the device host to connect to. For downloads, the second field is the
 * byte count. Listings come from parsing the lines of an "fdir" answer. getFile streams a file
 * into a value file and keeps the device's cache flag set while it does so. Failures are logged or
 * ignored and give null, empty arrays or partly filled objects instead of exceptions.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.FileInfo;
import de.telranix.devices.IFile;
import de.telranix.devices.IFileProvider;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueFile;
import de.telranix.tools.CountingProgressStream;
import de.telranix.tools.StreamProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UMG510FileProvider implements IFileProvider {
  private static Logger LOGGER = Logger.getLogger(UMG510FileProvider.class.getName());
  DeviceUMG510 m_Device;

  public UMG510FileProvider(DeviceUMG510 device){
    m_Device = device;
  }

  public void deleteFile(FileInfo info) {
    try {
      // The device path is built as path + "/" + name; an IOException is dropped, so the caller
      // gets no sign of failure.
      m_Device.exec("fdel " + info.getPath()+"/"+info.getName()+"\n");
    } catch (IOException e) {
    }
  }

  public ByteBuffer downloadFile(FileInfo fileInfo){
    SocketChannel sc = null;
    ByteBuffer result = null;

    try {
      // The reply is read as "port,size": for example "4000,512" connects to port 4000 and
      // allocates 512 bytes.
      String ret = m_Device.execString("fget "+fileInfo.getName()+'\n').trim();
      String[] info = ret.split(",");
      sc = SocketChannel.open(new InetSocketAddress(m_Device.getHost(), Integer.parseInt(info[0])));
      result = ByteBuffer.allocateDirect(Integer.parseInt(info[1]));

      // A single read may return fewer bytes, so reading repeats until the buffer is full; a
      // negative count means the peer closed early and becomes an IOException.
      while(result.hasRemaining() )
        if (sc.read(result) < 0)
          throw new IOException("Connection closed before the end of " + fileInfo.getName());
      // Flipping sets position 0 and limit to the bytes received, so the caller can read the
      // content directly.
      result.flip();
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
      // A null result is the failure signal the directory variant checks for.
      result = null;
    }
    finally {
      if(sc != null){
        try {
          sc.close();
        } catch (Exception e) {
          LOGGER.log(Level.SEVERE, "", e);
        }
      }
    }
    return result;
  }

  public void downloadFile(FileInfo fileInfo, String directory) {
    FileOutputStream out = null;
    try {
      File file = new File(directory, fileInfo.getName());
      // Both paths are canonicalised so ".." parts are resolved before the containment check; the
      // appended separator stops a sibling like "/data2" from matching the base "/data".
      String basePath = new File(directory, ".").getCanonicalPath();
      if (!basePath.endsWith(File.separator))
        basePath += File.separator;
      if (!file.getCanonicalPath().startsWith(basePath))
        throw new IOException("Invalid file name: " + fileInfo.getName());
      ByteBuffer buffer = downloadFile(fileInfo);
      if (buffer == null)
        throw new IOException("Download failed: " + fileInfo.getName());
      out = new FileOutputStream(file);
      out.getChannel().write(buffer);

    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
    finally {
      if ( out != null){
        try {
          out.close();
        } catch (Exception e) {
          LOGGER.log(Level.SEVERE, "", e);
        }
      }
    }
  }

  public String[] getDirs() {
    // The second entry is an empty string, which getFiles passes on as the path.
    return new String[]{"/sys/http",""};
  }

  public IFile getFile(FileInfo info, IValueBag bag) {
    return getFile(info, bag, null);
  }

  public IFile getFile(FileInfo info, IValueBag bag, StreamProgressListener progressListener) {
    ValueFileUMG510 rvf = new ValueFileUMG510(m_Device, bag);
    // A file with zero or negative size yields an empty value file without contacting the device.
    if ( info.getSize() <= 0 )
      return rvf;
    Socket socket = null;

    m_Device.isStillActive(info);
    // The flag is set only for the transfer and reset in finally whatever the outcome.
    m_Device.m_CacheIsStillActive = true;
    try {
      String ret = m_Device.execString("fget "+info.getName()+'\n').trim();
      String[] infos = ret.split(",");
      socket = new Socket(m_Device.getHost(), Integer.parseInt(infos[0]));

      InputStream inputStream = socket.getInputStream();
      BufferedInputStream bufferedStream = new BufferedInputStream(inputStream, Integer.parseInt(infos[0]));
      // The counting wrapper sits between the buffered socket stream and the loader so the
      // listener can see how many bytes were consumed.
      final CountingProgressStream countingStream = new CountingProgressStream(bufferedStream, progressListener);

      rvf.loadFromStream(countingStream);
      // The socket is closed again in finally; closing an already closed Socket has no effect.
      socket.close();

      if (progressListener != null) {
        progressListener.downloadProgress((int) countingStream.getCount());
      }

    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
    finally {
      m_Device.m_CacheIsStillActive = false;
      if(socket != null){
        try {
          socket.close();
        } catch (Exception e) {
          LOGGER.log(Level.SEVERE, "", e);
        }
      }
    }
    return rvf;
  }

  public FileInfo[] getFiles() {
    return getFiles("");
  }

  public FileInfo[] getFiles(String path) {
    FileInfo[] files;
    try {
      // A trailing slash is removed so both the command and the path stored on each FileInfo end
      // without a separator.
      if ( path.endsWith("/"))
        path=path.substring(0,path.length()-1);
      String[] cmdAnswer = m_Device.execList("fdir " + path);
      int nFiles=0;
      // Both passes stop before the last answer line, and lines starting with 'd' are skipped as
      // directories; the first pass only counts, so the array has exactly the right length.
      for(int i = 0; i < cmdAnswer.length -1; i++){
        if ( cmdAnswer[i].charAt(0) != 'd' )
          nFiles++;
      }
      files = new FileInfo[nFiles];
      int fileIndex = 0;
      for(int i = 0; i < cmdAnswer.length -1; i++){
        if ( cmdAnswer[i].charAt(0) != 'd' ){
          files[fileIndex] = new FileInfo();
          files[fileIndex].setPath(path);
          parseFile(cmdAnswer[i], files[fileIndex]);
          fileIndex++;
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      // After an IOException the caller receives an empty array, never null.
      files = new FileInfo[0];
    }
    return files;
  }

  private void parseFile(String text, FileInfo info){
    // Index 0 holds the entry type and is skipped; the padding spaces follow it. For "-  2048 ..."
    // start ends at 3, so splitted[0] is "2048".
    int start = 1;
    while(text.charAt(start) == ' '){
      start++;
    }
    String[] splitted = text.substring(start).split(" ");

    info.setSize(Integer.parseInt(splitted[0]));

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      // Date and time are separate fields joined for the pattern; on a parse error the date stays
      // unset but the name is still stored.
      info.setDate( format.parse( splitted[1] + " " + splitted[2] ) );
    } catch (ParseException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
    info.setName(splitted[3]);
  }

  public boolean isStillActive(IValueFile file) {
    return m_Device.isStillActive(file);
  }

  public void putFile2(File file, String dir) {
    Socket socket = null;
    try {
      // The reply's first field is the upload port; the file is copied byte by byte while
      // available() reports data and flushed before finally closes the socket.
      String retVal = m_Device.execString("fput "+dir+"/"+file.getName()+'\n').trim();
      String[] infos = retVal.split(",");
      socket = new Socket(m_Device.getHost(), Integer.parseInt(infos[0]));

      OutputStream outputStream = socket.getOutputStream();
      BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

      FileInputStream fis = new FileInputStream(file);
      while(fis.available() > 0)
        bufferedOutputStream.write(fis.read());
      bufferedOutputStream.flush();

    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
    finally {
      if(socket != null){
        try {
          socket.close();
        } catch (Exception e) {
          LOGGER.log(Level.SEVERE, "", e);
        }
      }
    }
  }

  public void putFile(File file, String dir) {
    try {
      FileInputStream fis = new FileInputStream(file);
      // The whole file is mapped read-only and handed to the buffer variant under dir + "/" +
      // name; any exception is swallowed.
      putFile(fis.getChannel().map(FileChannel.MapMode.READ_ONLY,0,file.length()),dir+"/"+file.getName());
      fis.close();
    } catch (Exception e) {
    }
  }

  public void putFile(ByteBuffer buffer, String fileName) {
    SocketChannel sc = null;

    try {
      String ret = m_Device.execString("fput "+fileName+'\n').trim();
      String[] info = ret.split(",");
      sc = SocketChannel.open(new InetSocketAddress(m_Device.getHost(), Integer.parseInt(info[0])));

      // write may send only part of the remaining bytes, so it repeats until the buffer's position
      // reaches its limit.
      while (buffer.remaining()>0) {
        sc.write(buffer);
      }
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
    finally {
      if(sc != null){
        try {
          sc.close();
        } catch (Exception e) {
          LOGGER.log(Level.SEVERE, "", e);
        }
      }
    }
  }
}

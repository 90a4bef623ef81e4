/*
 * Holds only the file description passed to setInfo; getInfo returns null until then, and reading
 * from or writing to a stream throws UnsupportedOperationException.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.FileInfo;
import de.telranix.devices.IFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUMG510 implements IFile
{

    private FileInfo m_FileInfo = null;

    public FileInfo getInfo()
    {
        return m_FileInfo;
    }

    public void setInfo(FileInfo info)
    {
        m_FileInfo = info;
    }

    public void loadFromStream(InputStream stream) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public void saveToStream(OutputStream stream) throws IOException
    {
        throw new UnsupportedOperationException();
    }
}

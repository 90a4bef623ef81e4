/*
 * Drives a measurement device over a TCP text protocol: each request writes one command line to a
 * SocketChannel and reads the reply through m_Input, and every exchange runs under the instance
 * monitor. Register names and numeric IDs are translated through a static table, generated
 * harmonic array names and a database table UMG510RegNr for device-dependent IDs, cached in two
 * shared static maps. File, upgrade and recording or group calls are forwarded to helper objects
 * built in the constructor with this instance. A connection opens on the first request or on
 * connect(), and setupConnection runs on it before it is used. An I/O failure in a request
 * replaces the socket and repeats the request up to MAX_RETRY times.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.Capabilities;
import de.telranix.devices.FileInfo;
import de.telranix.devices.IDevice;
import de.telranix.devices.IFile;
import de.telranix.devices.IFileProvider;
import de.telranix.devices.IGroup;
import de.telranix.devices.IIdentity;
import de.telranix.devices.IInetDevice;
import de.telranix.devices.IRecordDevice;
import de.telranix.devices.IRecording;
import de.telranix.devices.IUpgradeableDevice;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueFile;
import de.telranix.devices.IWaveformDevice;
import de.telranix.devices.RecordingException;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.tools.ByteConverter;
import de.telranix.tools.Global;
import de.telranix.tools.StreamProgressListener;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceUMG510
  implements IDevice, IFileProvider, IRecordDevice, IInetDevice, IWaveformDevice, IUpgradeableDevice
{
  /**
   * Register names indexed by register ID, so ID 5 is "Irms0"; index 0 holds the empty string, so
   * real IDs start at 1.
   */
  private static final String[] TRANS_TBL = { "", "URrms0", "URrms1", "URrms2", "URrms3", "Irms0", "Irms1", "Irms2", "Irms3", "Icf0", "Icf1", "Icf2", "Icf3", "Ipkn0", "Ipkn1", "Ipkn2", "Ipkn3", "Ipkp0", "Ipkp1", "Ipkp2", "Ipkp3", "Iptp0", "Iptp1", "Iptp2", "Iptp3", "Ucf0", "Ucf1", "Ucf2", "Ucf3", "Upkn0", "Upkn1", "Upkn2", "Upkn3", "Upkp0", "Upkp1", "Upkp2", "Upkp3", "Uptp0", "Uptp1", "Uptp2", "Uptp3", "P0", "P1", "P2", "P3", "PF0", "PF1", "PF2", "PF3", "Q0", "Q1", "Q2", "Q3", "S0", "S1", "S2", "S3", "D0", "D1", "D2", "D3", "Pf0", "Pf1", "Pf2", "Pf3", "Qf0", "Qf1", "Qf2", "Qf3", "meastime0", "meastime1", "meastime2", "meastime3", "Urms10", "Urms21", "Urms02", "spU012", "finput", "sumI012", "sumI0123", "sumP012", "sumPF012", "sumQ012", "sumS012", "Uunbal012", "Iunbal012", "Uover0", "Uover1", "Uover2", "Uover3", "Iover0", "Iover1", "Iover2", "Iover3", "Uundr0", "Uundr1", "Uundr2", "Uundr3", "Iundr0", "Iundr1", "Iundr2", "Iundr3", "fliPstU0", "fliPstU1", "fliPstU2", "fliPstU3", "fliPltU0", "fliPltU1", "fliPltU2", "fliPltU3", "IHDU0", "IHDU1", "IHDU2", "IHDU3", "IHDI0", "IHDI1", "IHDI2", "IHDI3", "fundDPF0", "fundDPF1", "fundDPF2", "fundDPF3", "fundIabs0", "fundIabs1", "fundIabs2", "fundIabs3", "fundIre0", "fundIre1", "fundIre2", "fundIre3", "fundIim0", "fundIim1", "fundIim2", "fundIim3", "fundP0", "fundP1", "fundP2", "fundP3", "fundP012", "fundQ0", "fundQ1", "fundQ2", "fundQ3", "fundQ012", "fundS0", "fundS1", "fundS2", "fundS3", "fundS012", "fundUabs0", "fundUabs1", "fundUabs2", "fundUabs3", "fundUre0", "fundUre1", "fundUre2", "fundUre3", "fundUim0", "fundUim1", "fundUim2", "fundUim3", "fundangle0", "fundangle1", "fundangle2", "fundangle3", "THDU0", "THDU1", "THDU2", "THDU3", "THDI0", "THDI1", "THDI2", "THDI3", "fundDPF123" };
  /**
   * Name-to-ID map built from the table, the aliases and the generated array names, and extended
   * at runtime with names read from or written to the database.
   */
  private static Map TRANS_MAP;
  /**
   * Reverse cache, ID to name, for device-dependent IDs read from the database;
   * getNameForID_static checks it before it runs a query.
   */
  private static Map TRANS_MAP_DEVICE_SECIFIC = new Hashtable();



  static
  {
    // The extra 1600 slots leave room for the 32 x 50 generated array names added below.
    TRANS_MAP = new Hashtable(TRANS_TBL.length + 1600);

    // Starts at 1 so the empty entry at index 0 is never mapped.
    for (int i = 1; i < TRANS_TBL.length; i++)
    {
      TRANS_MAP.put(TRANS_TBL[i], new Integer(i));
    }

    // Alternative Namen für die Register 1..4
    TRANS_MAP.put("Urms0", new Integer(1));
    TRANS_MAP.put("Urms1", new Integer(2));
    TRANS_MAP.put("Urms2", new Integer(3));
    TRANS_MAP.put("Urms3", new Integer(4));

    // Registers 32 blocks of 50 indices as ID = ARRAY_START + i * 100 + j, with each name taken
    // from getNameForID_static, so lookups by name and by ID agree; array names with an index of
    // 50 or more are not in the map and go to the database through getRegisterNr.
    for (int i = 0; i < 32; i++)
    {
      for (int j = 0; j < 50; j++)
      {
        TRANS_MAP.put(getNameForID_static(Capabilities.ARRAY_START + i * 100 + j), new Integer(Capabilities.ARRAY_START + i * 100 + j));
      }
    }
  }

  /**
   * Milliseconds, used both as the connect timeout and as the read timeout on the socket.
   */
  private static final int SOCKET_TIMEOUT = 15000;
  /**
   * A request is sent with retry 0 and fails for good once retry reaches 3, so it is tried at most
   * four times, with a reconnect after every failure.
   */
  private static final int MAX_RETRY = 3;
  private static Logger LOGGER = Logger.getLogger(DeviceUMG510.class.getName());
  /**
   * Error code parsed by getError from the prefix of the "gerr" reply.
   */
  private int m_LastErrorID;
  /**
   * Null means no connection; getSocketChannel then opens one on demand.
   */
  private SocketChannel m_SocketChannel;
  /**
   * Reads the channel through its socket's stream, as only those reads end after SOCKET_TIMEOUT.
   */
  private ReadableByteChannel m_Input;
  /**
   * Shared 4096-byte read buffer for the text requests; it is cleared before each reply and after
   * each decoded chunk, and is only used under the instance monitor.
   */
  private ByteBuffer m_Buffer;
  /**
   * 8208 bytes is 4 channels x (1 scale float + 512 sample floats) x 4 bytes = 4 x 513 x 4, one
   * complete waveform group reply.
   */
  private ByteBuffer m_WaveformBuffer = ByteBuffer.allocateDirect(8208);
  private int m_ConnectAttempts;
  private Capabilities m_Capabilities;
  private String m_Host;
  /**
   * Used for every new connection until setPort changes it.
   */
  private int m_Port = 1234;
  private Map m_ValueInfos;
  /**
   * When true, isStillActive returns the last stored answer without asking the device.
   */
  boolean m_CacheIsStillActive;
  /**
   * Result of the last "crec" query; stays true until a query answers something other than "1".
   */
  private boolean m_IsStillActive;
  /**
   * Set to true by a successful connect and to false by a failed one; getName asks the device only
   * while it is true.
   */
  private boolean m_Active;
  private IdentityUMG510 m_Identity;
  private ConfigurationUMG510 m_Configuration;
  private IFileProvider m_FileProvider;
  private IUpgradeableDevice m_UpgradeableDevice;
  private UMG510RecordingProvider m_RecordingProvider;
  private String m_DevicePassword;
  private String m_UserName;
  private String m_UserPassword;
  /**
   * Name returned by getName while the device is marked inactive.
   */
  private String m_InitialName;
  /**
   * ISO-8859-1 maps each byte to exactly one char, so any reply decodes without errors and
   * character counts equal byte counts.
   */
  static final Charset DEVICE_CHARSET = Charset.forName("ISO-8859-1");

  /**
   * Three ID ranges: below ARRAY_START the table gives the name (ID 0 gives ""), up to ARRAY_END a
   * name is built from the hundreds and the remainder, and from DEVICE_DEPENDENT_START the name
   * comes from the cache or the database; an ID in none of these ranges yields "".
   */
  public static final String getNameForID_static(int id)
  {
    String name = "";

    if (id < Capabilities.ARRAY_START)
    {
      name = TRANS_TBL[id];
    }
    else if (id < Capabilities.ARRAY_END)
    {
      // The hundreds select the prefix; an ID of 1507 in this range gives 15 -> "hrmIrel1[" and 7
      // -> "hrmIrel1[7]", while hundreds outside 10..41 leave the prefix empty and the result is
      // only "[nn]".
      switch (id / 100)
      {
      case 10:
        name = "hrmIabs0[";
        break;
      case 11:
        name = "hrmIabs1[";
        break;
      case 12:
        name = "hrmIabs2[";
        break;
      case 13:
        name = "hrmIabs3[";
        break;
      case 14:
        name = "hrmIrel0[";
        break;
      case 15:
        name = "hrmIrel1[";
        break;
      case 16:
        name = "hrmIrel2[";
        break;
      case 17:
        name = "hrmIrel3[";
        break;
      case 18:
        name = "hrmUabs0[";
        break;
      case 19:
        name = "hrmUabs1[";
        break;
      case 20:
        name = "hrmUabs2[";
        break;
      case 21:
        name = "hrmUabs3[";
        break;
      case 22:
        name = "hrmUrel0[";
        break;
      case 23:
        name = "hrmUrel1[";
        break;
      case 24:
        name = "hrmUrel2[";
        break;
      case 25:
        name = "hrmUrel3[";
        break;
      case 26:
        name = "ihrmIabs0[";
        break;
      case 27:
        name = "ihrmIabs1[";
        break;
      case 28:
        name = "ihrmIabs2[";
        break;
      case 29:
        name = "ihrmIabs3[";
        break;
      case 30:
        name = "ihrmIrel0[";
        break;
      case 31:
        name = "ihrmIrel1[";
        break;
      case 32:
        name = "ihrmIrel2[";
        break;
      case 33:
        name = "ihrmIrel3[";
        break;
      case 34:
        name = "ihrmUabs0[";
        break;
      case 35:
        name = "ihrmUabs1[";
        break;
      case 36:
        name = "ihrmUabs2[";
        break;
      case 37:
        name = "ihrmUabs3[";
        break;
      case 38:
        name = "ihrmUrel0[";
        break;
      case 39:
        name = "ihrmUrel1[";
        break;
      case 40:
        name = "ihrmUrel2[";
        break;
      case 41:
        name = "ihrmUrel3[";
      }

      name = name + (id % 100) + "]";
    }
    else if (id >= Capabilities.DEVICE_DEPENDENT_START)
    {
      name = (String)TRANS_MAP_DEVICE_SECIFIC.get(new Integer(id));
      if (name == null)
      {
        // An ID missing from the database, or a failed query, returns "" and caches nothing, so
        // the next call queries again.
        name = "";

        Statement stm = null;
        ResultSet result = null;

        try
        {
          stm = Global.getConnection().createStatement();
          result = stm.executeQuery("SELECT name FROM UMG510RegNr WHERE id=" + id);

          if (result.next())
          {
            name = result.getString(1);
            Integer ID = new Integer(id);
            // Both maps are filled, so later lookups in either direction skip the database.
            TRANS_MAP.put(name, ID); // Speichern in HashTable für den nächsten lesenden Zugriff
            TRANS_MAP_DEVICE_SECIFIC.put(ID, name);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return name;
  }

  /**
   * Known names come from TRANS_MAP; any other name goes to findUnknownRegisterNr, which may
   * assign a new ID, and -1 means neither way produced one.
   */
  public static int getRegisterNr(String name)
  {
    int id = -1;

    Integer ID = (Integer)TRANS_MAP.get(name);

    if (ID != null)
    {
      id = ID.intValue();
    }
    else
    {
      id = findUnknownRegisterNr(name); // @todo was ist mit den Fällen, dass keine Datenbank verfügbar ist
    }
    return id;
  }

  /**
   * Static synchronization makes the read of MAX(id) and the INSERT one step within this JVM, so
   * two threads cannot assign the same new ID.
   */
  public static synchronized int findUnknownRegisterNr(String name)
  {
    int id = -1;

    Statement stm = null;
    ResultSet result = null;

    /*
     * Für diesen Namen steht keine ID in der Map: zuerst wird die ID in der
     * Datenbank gesucht, wird sie dort nicht gefunden, wird eine neue ID
     * (ab 10000) vergeben und eingetragen.
     */

    if (!name.matches("(\\w|_)+"))
      return -1;

    // Names with anything but word characters were rejected above with -1, since the name is
    // placed inside quotes in the SQL text.
    try
    {
      stm = Global.getConnection().createStatement();
      result = stm.executeQuery("SELECT id FROM UMG510RegNr WHERE name='" + name + "'");

      if (result.next())
      {
        id = result.getInt(1);
        Integer ID = new Integer(id);
        TRANS_MAP.put(name, ID); // Speichern in HashTable für den nächsten lesenden Zugriff
        TRANS_MAP_DEVICE_SECIFIC.put(ID, name);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // The first result is closed before the same statement runs the next query.
    if (result != null)
      try
      {
        result.close();
      }
      catch (Exception e)
      {
      }

    if (id < 0) // Das Register wurde nicht gefunden --> ein neue ID wird vergeben
    {
      try
      {
        // If createStatement failed, stm is null here, the NullPointerException is caught below
        // and -1 is returned.
        ResultSet res = stm.executeQuery("SELECT MAX(id) FROM UMG510RegNr");

        if (res.next())
        {
          // MAX over an empty table yields one row with SQL NULL, which getInt reads as 0, so id
          // becomes 1 and is then raised to DEVICE_DEPENDENT_START.
          id = res.getInt(1) + 1;
        }
        else
        {
          id = Capabilities.DEVICE_DEPENDENT_START;
        }

        // Keeps new IDs out of the table and array ranges even when the stored IDs are smaller.
        if (id < Capabilities.DEVICE_DEPENDENT_START)
          id = Capabilities.DEVICE_DEPENDENT_START;

        res.close();

        stm.execute("INSERT INTO UMG510RegNr VALUES(" + id + ", '" + name + "')");

        Integer ID = new Integer(id);
        TRANS_MAP.put(name, ID); // Speichern in HashTable für den nächsten lesenden Zugriff
        TRANS_MAP_DEVICE_SECIFIC.put(ID, name);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return id;
  }

  /**
   * Opens no connection; the host must be set before the first request, and the helpers get this
   * instance to reach the device.
   */
  public DeviceUMG510() {
    try
    {
      m_Buffer = ByteBuffer.allocateDirect(4096);
      m_CacheIsStillActive = false;
      m_IsStillActive = true;

      m_Capabilities = new CapabilitiesUMG510();

      m_ValueInfos = new Hashtable(100);

      m_Active = true;

      m_DevicePassword = "YOUR_DEVICE_PASSWORD";
      m_UserName = null;
      m_UserPassword = null;
      m_FileProvider = new UMG510FileProvider(this);
      m_UpgradeableDevice = new UMG510Upgrader(this);
      m_RecordingProvider = new UMG510RecordingProvider(this);
    }
    catch (Exception e)
    {
    }
  }

  public String getNameForID(int id)
  {
    return getNameForID_static(id);
  }
  /**
   * Created on first use and dropped by close.
   */
  public IIdentity getIdentity() {
    if (m_Identity == null) {
      m_Identity = new IdentityUMG510(this);
    }
    return m_Identity;
  }

  /**
   * Copies only name and description, each with its own device command.
   */
  public void setIdentity(IIdentity _identity) {
    setName(_identity.getName());
    setDescription(_identity.getDescription());
  }

  /**
   * The second line of the "idnt name" reply is comma-separated; its first field has its first and
   * last characters removed, so "Meter A", "X" gives Meter A. A field shorter than two characters
   * throws an unchecked StringIndexOutOfBoundsException.
   */
  public String getName()
  {
    String name = "";

    if (isActive())
    {
      try
      {
        String[] info = execStrings("idnt name", 2)[1].split(",");
        name = info[0].trim();
        name = name.substring(1, name.length() - 1);
      }
      catch (IOException e)
      {
        LOGGER.log(Level.SEVERE, "", e);
      }
    }
    else
    {
      name = m_InitialName;
    }
    return name;
  }

  /**
   * Only writes the command; no reply is read.
   */
  public void setName(String _name) {
    try {
      exec("snam \"" + toQuotedArgument(_name) + "\"");
    }
    catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
  }

  public String getDescription() {
    String description = "";
    try {
      description = execString("gdsc").trim();
      description = description.substring(1, description.length() - 1);
    }
    catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
    return description;
  }

  public void setDescription(String _description) {
    try
    {
      // The device is unlocked before the description is written.
      exec("unlk YOUR_DEVICE_PASSWORD");
      exec("sdsc \"" + toQuotedArgument(_description) + "\"");
    }
    catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
  }

  /**
   * Newlines would end the command line, so CR and LF become spaces; double quotes are removed so
   * the value cannot close the quoted argument early, turning a"b plus a newline plus c into ab c.
   * Null is returned as null.
   */
  private static String toQuotedArgument(String _value)
  {
    if (_value == null)
    {
      return null;
    }
    return _value.replaceAll("[\\r\\n]", " ").replace("\"", "");
  }

  public String getHardwareVersion() {
    return "0.0.0";
  }

  public String getSoftwareVersion() {
    String version = "";
    try {
      // execList reads up to the end-of-list marker; the second line holds the version.
      version = execList("idnt all")[1].trim();
    }
    catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
    return version;
  }

  /**
   * Uses the same reply as getName, but the second comma-separated field.
   */
  public String getOwner()
  {
    String result = "";
    try
    {
      String[] info = execStrings("idnt name", 2)[1].split(",");
      result = info[1].trim();
      result = result.substring(1, result.length() - 1);
    }
    catch (IOException e)
    {
      LOGGER.log(Level.SEVERE, "", e);
    }
    return result;
  }

  /**
   * "gbin" returns the raw 4 bytes of one float, which ByteConverter turns into a value; on
   * failure 0 is returned and a new connection is tried, with any error from that ignored.
   */
  public double getValue(int id)
  {
    double value = 0;

    String cmd = "gbin " + getNameForID(id) + "\n";

    try
    {
      value = ByteConverter.bitsToFloat(execBytes(cmd, 4));
    }
    catch (Exception e)
    {
      LOGGER.log(Level.SEVERE, "", e);
      try
      {
        createSocket();
      }
      catch (Exception ex)
      {
      }
    }
    return value;
  }

  /**
   * Strips any "[index]" suffix to get the array base name and asks for the inclusive range; from
   * 2 to 5 gives len 4, the command "gbin base[2..5]" and 16 bytes read. A device error reported
   * by gerr returns an empty array, and an I/O failure returns len zeros.
   */
  public double[] getArray(int id, int from, int to)
  {
    int len = to - from + 1;
    double[] data = new double[len];

    String name = getNameForID(id);
    int pos = name.indexOf("[");
    if (pos >= 0)
    {
      name = name.substring(0, pos);
    }
    String cmd = "gbin " + name + "[" + from + ".." + to + "]\n";

    try
    {
      byte[] buffer = execBytes(cmd, 4 * len);

      for (int i = 0; i < len; i++)
      {
        data[i] = ByteConverter.bitsToFloat(buffer, i * 4);
      }

      if (getError())
      {
        data = new double[0];
      }
    }
    catch (Exception e)
    {
      LOGGER.log(Level.SEVERE, "", e);
    }

    return data;
  }

  public double[] getGroupValues(IGroup group)
  {
    return m_RecordingProvider.getGroupValues(group);
  }

  /**
   * The part of the "gerr" reply before the first comma is the error code: 0 means no error, an
   * I/O failure counts as an error and an unparsable code as none. A reply without a comma throws
   * StringIndexOutOfBoundsException, which is not caught.
   */
  boolean getError()
  {
    boolean error = true;

    try
    {
      String res = execString("gerr", false);
      m_LastErrorID = Integer.parseInt(res.substring(0, res.indexOf(',')));

      if (m_LastErrorID == 0)
      {
        error = false;
      }
    }
    catch (IOException e)
    {
      LOGGER.log(Level.SEVERE, "", e);
    }
    catch (NumberFormatException e)
    {
      LOGGER.log(Level.SEVERE, "", e);
      error = false;
    }
    return error;
  }

  String[] execList(String cmd) throws IOException
  {
    return execList(cmd, 0);
  }

  /**
   * Collects chunks until the reply ends with "<eof>\r\n", cuts those 7 characters and splits on
   * CRLF; "a\r\nb\r\n<eof>\r\n" becomes ["a", "b"], as split drops the trailing empty string.
   */
  String[] execList(String cmd, int retry) throws IOException
  {
    String res = "";

    synchronized (this)
    {
      try
      {
        SocketChannel channel = getSocketChannel();
        channel.write(DEVICE_CHARSET.encode(cmd + '\n'));

        m_Buffer.clear();

        while ((!res.endsWith("<eof>\r\n")))
        {
          // Blocks for at most SOCKET_TIMEOUT; a timeout is an IOException and goes through the
          // reconnect-and-retry path.
          int nBytes = m_Input.read(m_Buffer);
          if (nBytes < 0)
          {
            throw new IOException();
          }
          else
          {
            m_Buffer.flip();
            res = res + DEVICE_CHARSET.decode(m_Buffer).toString();
            m_Buffer.clear();
          }
        }
      }
      catch (IOException e)
      {
        // The socket is replaced before retrying, so leftover bytes of the failed reply are not
        // read as the next answer; if reconnecting throws, that exception leaves the method
        // without another attempt.
        createSocket();
        if (retry >= MAX_RETRY)
        {
          throw e;
        }
        else
        {
          // The recursive call reenters the monitor this thread already holds.
          return execList(cmd, retry + 1);
        }
      }
    }

    if (res.length() > 0)
    {
      res = res.substring(0, res.length() - 7);
    }

    return res.split("\r\n");
  }

  byte[] execBytes(String cmd, int len) throws IOException
  {
    return execBytes(cmd, len, 0);
  }

  /**
   * Reads until exactly len bytes have arrived; the buffer has that capacity, so a read cannot
   * take bytes of a later reply.
   */
  byte[] execBytes(String cmd, int len, int retry) throws IOException
  {
    ByteBuffer buffer = ByteBuffer.wrap(new byte[len]);

    synchronized (this)
    {
      try
      {
        SocketChannel channel = getSocketChannel();
        channel.write(DEVICE_CHARSET.encode(cmd + '\n'));

        int count = 0;
        int offset = 0;
        while ((offset < len) && ((count = m_Input.read(buffer)) >= 0))
        {
          offset += count;
        }

        // The stream ended before len bytes, which is handled like any other I/O failure.
        if (count < 0)
        {
          throw new IOException();
        }
      }
      catch (IOException e)
      {
        createSocket();
        if (retry >= MAX_RETRY)
        {
          throw e;
        }
        else
        {
          return execBytes(cmd, len, retry + 1);
        }
      }
    }
    return buffer.array();
  }

  String execString(String cmd) throws IOException
  {
    return execString(cmd, true);
  }

  String execString(String cmd, boolean append) throws IOException
  {
    return execString(cmd, append, 0);
  }

  /**
   * Reads until the accumulated text ends with CRLF and returns it with the CRLF still attached.
   */
  String execString(String cmd, boolean append, int retry) throws IOException
  {
    String res = "";

    synchronized (this)
    {
      try
      {
        SocketChannel channel = getSocketChannel();
        channel.write(DEVICE_CHARSET.encode(cmd + '\n'));

        m_Buffer.clear();
        while ((!res.endsWith("\r\n")))
        {
          int nBytes = m_Input.read(m_Buffer);
          if (nBytes < 0)
          {
            throw new IOException();
          }
          else
          {
            m_Buffer.flip();
            res = res + DEVICE_CHARSET.decode(m_Buffer).toString();
            m_Buffer.clear();
          }
        }
      }
      catch (IOException e)
      {
        createSocket();
        if (retry >= MAX_RETRY)
        {
          throw e;
        }
        else
        {
          return execString(cmd, append, retry + 1);
        }
      }
    }
    return res;
  }

  String[] execStrings(String cmd, int nTerminators) throws IOException
  {
    return execStrings(cmd, nTerminators, 0);
  }

  /**
   * Reads until splitting on CRLF gives at least nTerminators elements; with 2, "x\r\n" gives one
   * element and reading goes on, while "x\r\ny,z\r\n" gives two and it stops.
   */
  String[] execStrings(String cmd, int nTerminators, int retry) throws IOException
  {
    String res = "";
    String[] array = new String[0];

    synchronized (this)
    {
      try
      {
        SocketChannel channel = getSocketChannel();
        channel.write(DEVICE_CHARSET.encode(cmd + '\n'));

        m_Buffer.clear();
        while ((array.length < nTerminators))
        {
          int nBytes = m_Input.read(m_Buffer);
          if (nBytes < 0)
          {
            throw new IOException();
          }
          else
          {
            m_Buffer.flip();
            res = res + DEVICE_CHARSET.decode(m_Buffer).toString();
            m_Buffer.clear();
            array = res.split("\r\n");
          }
        }
      }
      catch (IOException e)
      {
        createSocket();
        if (retry >= MAX_RETRY)
        {
          throw e;
        }
        else
        {
          return execStrings(cmd, nTerminators, retry + 1);
        }
      }
    }
    return array;
  }

  void exec(String cmd) throws IOException
  {
    exec(cmd, 0);
  }

  /**
   * Writes the command only, without reading a reply.
   */
  void exec(String cmd, int retry) throws IOException
  {
    synchronized (this)
    {
      try
      {
        getSocketChannel().write(DEVICE_CHARSET.encode(cmd + '\n'));
      }
      catch (IOException e)
      {
        createSocket();
        if (retry >= MAX_RETRY)
        {
          throw e;
        }
        else
        {
          exec(cmd, retry + 1);
        }
      }
    }
  }

  /**
   * File calls go to the provider created in the constructor with this instance.
   */
  public void deleteFile(FileInfo fileInfo)
  {
    m_FileProvider.deleteFile(fileInfo);
  }

  /**
   * Holds this instance's monitor for the whole call, so the request methods of this class, which
   * lock the same monitor, wait until it finishes.
   */
  public synchronized IFile getFile(FileInfo fileInfo, IValueBag bag)
  {
    return m_FileProvider.getFile(fileInfo, bag);
  }

  public ByteBuffer downloadFile(FileInfo file)
  {
    return m_FileProvider.downloadFile(file);
  }

  public void downloadFile(FileInfo file, String targetPath)
  {
    m_FileProvider.downloadFile(file, targetPath);
  }

  public IFile getFile(FileInfo fileInfo, IValueBag bag, StreamProgressListener progressListener)
  {
    return m_FileProvider.getFile(fileInfo, bag, progressListener);
  }

  public String[] getDirs()
  {
    return m_FileProvider.getDirs();
  }

  public FileInfo[] getFiles()
  {
    return m_FileProvider.getFiles();
  }

  public FileInfo[] getFiles(String dir)
  {
    return m_FileProvider.getFiles(dir);
  }

  public Capabilities getCapabilities()
  {
    return m_Capabilities;
  }

  public void putFile(File _file, String _targetPath)
  {
    m_FileProvider.putFile(_file, _targetPath);
  }

  public void putFile(ByteBuffer _buffer, String _targetPath)
  {
    m_FileProvider.putFile(_buffer, _targetPath);
  }

  /**
   * The third dot-separated part of the file name is the recording name, so "a.b.rec1.x" gives
   * rec1; a name with fewer than three parts throws ArrayIndexOutOfBoundsException.
   */
  public boolean isStillActive(FileInfo _fInfo)
  {
    String name = _fInfo.getName();
    String[] chunks = name.split("\\.");

    return isStillActive(chunks[2], name);
  }

  public boolean isStillActive(IValueFile _vf)
  {
    return isStillActive(_vf.getRecordingName(), _vf.getInternalName());
  }

  /**
   * The device answers "crec" with "1" while the recording is active; if the query fails, the
   * previous answer is returned.
   */
  public boolean isStillActive(String recordingName, String intName)
  {
    if (!m_CacheIsStillActive)
    {
      try
      {
        String res = execString("crec " + recordingName+" "+intName);

        m_IsStillActive = res.trim().equals("1");
      }
      catch (Exception e)
      {
        LOGGER.log(Level.SEVERE, "", e);
      }
    }
    return m_IsStillActive;
  }

  /**
   * Closes any old channel, connects with SOCKET_TIMEOUT for both connect and reads, then runs
   * setupConnection before the device counts as active; on failure the channel is dropped, the
   * device is marked inactive and the exception is rethrown.
   */
  private void createSocket() throws IOException
  {
    if (m_SocketChannel != null)
    {
      try
      {
        m_SocketChannel.close();
      }
      catch (Exception e)
      {
      }
    }
    // Cleared first, so a failed connect leaves no old channel in place.
    m_SocketChannel = null;

    try
    {
      InetSocketAddress isa = new InetSocketAddress(m_Host, m_Port);

      m_SocketChannel = SocketChannel.open();
      m_SocketChannel.socket().connect(isa, SOCKET_TIMEOUT);
      m_SocketChannel.socket().setSoTimeout(SOCKET_TIMEOUT);
      m_Input = Channels.newChannel(m_SocketChannel.socket().getInputStream());

      // The exec calls made here find m_SocketChannel already set, so getSocketChannel does not
      // start another connect.
      setupConnection();

      m_Active = true;
    }
    catch (IOException ioe)
    {
      m_SocketChannel = null;

      m_Active = false;
      throw ioe;
    }

    m_ConnectAttempts = 0;
  }

  /**
   * Throws an IOException when connecting fails.
   */
  private SocketChannel getSocketChannel() throws IOException
  {
    SocketChannel channel = null;

    if (m_SocketChannel == null)
    {
      try
      {
        createSocket();
        channel = m_SocketChannel;
      }
      catch (Exception io)
      {
        // Any failure is turned into an IOException so callers can handle it like an I/O error.
        throw new IOException(io);
      }
    }
    else
    {
      channel = m_SocketChannel;
    }

    return channel;
  }

  /**
   * Each new connection unlocks the device and defines both waveform groups as scale and samples
   * per channel 0 to 3, the order getWaveform reads.
   */
  private void setupConnection() throws IOException
  {
    login();

    exec("dgrp l_grpWaveformU wavesclU0, waveU0, wavesclU1, waveU1, wavesclU2, waveU2, wavesclU3, waveU3");
    exec("dgrp l_grpWaveformI wavesclI0, waveI0, wavesclI1, waveI1, wavesclI2, waveI2, wavesclI3, waveI3");

    // The recording provider sets up its local groups again on each new connection.
    m_RecordingProvider.setupLocalGroups();
  }

  private void login() throws IOException
  {
    exec("unlk " + m_DevicePassword);
  }

  private void makeSureConnected() throws IOException
  {
  }

  /**
   * Drops the cached identity and configuration so they are built again; the field keeps the
   * closed channel, so the next write fails and reconnects through the retry path.
   */
  public void close() throws IOException
  {
    m_Identity = null;
    m_Configuration = null;

    if (m_SocketChannel != null)
    {
      m_SocketChannel.close();
    }
  }

  public void connect() throws IOException
  {
    createSocket();
  }

  public String getHost()
  {
    return m_Host;
  }

  public int getPort()
  {
    return m_Port;
  }

  public void setHost(String _host)
  {
    m_Host = _host;
  }

  public void setPort(int _port)
  {
    m_Port = _port;
  }

  public void addGroup(IGroup _group)
  {
    m_RecordingProvider.addGroup(_group);
  }

  public IGroup createGroup()
  {
    return m_RecordingProvider.createGroup();
  }

  public void removeGroup(IGroup _group)
  {
    m_RecordingProvider.removeGroup(_group);
  }

  public void updateGroup(IGroup _group)
  {
    m_RecordingProvider.updateGroup(_group);
  }

  public IGroup[] getGroups()
  {
    return m_RecordingProvider.getGroups();
  }

  public void addRecording(IRecording _recording) throws RecordingException
  {
    m_RecordingProvider.addRecording(_recording);
  }

  public IRecording[] getRecordings() throws RecordingException
  {
    return m_RecordingProvider.getRecordings();
  }

  public void startRecording(IRecording _recording) throws RecordingException
  {
    m_RecordingProvider.startRecording(_recording);
  }

  public void stopRecording(IRecording _recording) throws RecordingException
  {
    m_RecordingProvider.stopRecording(_recording);
  }

  public void removeRecording(IRecording _recording) throws RecordingException
  {
    m_RecordingProvider.removeRecording(_recording);
  }

  public int getMaxRecordings() throws RecordingException
  {
    return m_RecordingProvider.getMaxRecordings();
  }

  /**
   * Loads the configuration from the device on every call, not only on creation.
   */
  public IConfiguration getConfiguration()
  {
    if (m_Configuration == null)
    {
      m_Configuration = new ConfigurationUMG510(this);
    }
    m_Configuration.load();
    return m_Configuration;
  }

  public void setConfiguration(IConfiguration _config)
  {
    // m_Configuration is created by getConfiguration and dropped by close, for example during an
    // upgrade; then it is read from the device again, so the save compares with the device.
    if (m_Configuration == null)
    {
      m_Configuration = new ConfigurationUMG510(this);
    }
    m_Configuration.save(_config);
  }

  public boolean isActive()
  {
    return m_Active;
  }

  /**
   * Sets the flag directly; while it is false, getName returns the initial name.
   */
  public void isActive(boolean _active)
  {
    m_Active = _active;
  }

  /**
   * Type 1 selects the voltage group and any other value the current group; unlike the exec
   * methods, a failure reconnects and rethrows without a retry.
   */
  public double[][] getWaveform(int _waveformType) throws IOException
  {
    double[][] waveform = new double[4][];
    for (int i = 0; i < waveform.length; i++)
    {
      waveform[i] = new double[512];
    }

    String grp = _waveformType == 1 ? "l_grpWaveformU" : "l_grpWaveformI";

    synchronized (this)
    {
      m_WaveformBuffer.clear();
      try
      {
        SocketChannel channel = getSocketChannel();
        channel.write(DEVICE_CHARSET.encode("gbin " + grp + '\n'));

        // Reads until 8208 bytes have arrived; the buffer's capacity is exactly that size, so no
        // later reply is consumed.
        for (int i = 0, n; i < 8208; i += n)
        {
          if ((n = m_Input.read(m_WaveformBuffer)) < 0)
          {
            throw new IOException();
          }
        }
      }
      catch (IOException e)
      {
        // A closed or silent connection is replaced, so the next request does not meet the rest
        // of this reply.
        createSocket();
        throw e;
      }

      // Flip so the floats are read from the start of the reply, in the buffer's byte order.
      m_WaveformBuffer.flip();

      // Pro Kanal: ein Skalierungsfaktor, danach 512 Abtastwerte
      for (int i = 0; i < 4; i++)
      {
        double scale = m_WaveformBuffer.getFloat();
        for (int j = 0; j < 512; j++)
        {
          // Each raw sample is multiplied by its channel's scale, read just before it.
          waveform[i][j] = m_WaveformBuffer.getFloat() * scale;
        }
      }
    }

    return waveform;
  }

  public boolean upgrade(File _file)
  {
    return m_UpgradeableDevice.upgrade(_file);
  }

  /**
   * Stored for getName to return while the device is inactive.
   */
  public void setInitialname(String _name)
  {
    m_InitialName = _name;
  }
}

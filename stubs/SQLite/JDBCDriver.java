/*
 * Stand-in for the old SQLite JDBC driver class "SQLite.JDBCDriver" that the program loads by name
 * (tools/Global, tools/DBTools.createDefaultDB). No registry serves that driver; this class
 * registers itself with the DriverManager and hands every call on to org.xerial's sqlite-jdbc.
 */
package SQLite;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JDBCDriver implements Driver
{
    private final Driver m_Driver = new org.sqlite.JDBC();

    static
    {
        try
        {
            DriverManager.registerDriver(new JDBCDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        return m_Driver.connect(url, info);
    }

    public boolean acceptsURL(String url) throws SQLException
    {
        return m_Driver.acceptsURL(url);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        return m_Driver.getPropertyInfo(url, info);
    }

    public int getMajorVersion()
    {
        return m_Driver.getMajorVersion();
    }

    public int getMinorVersion()
    {
        return m_Driver.getMinorVersion();
    }

    public boolean jdbcCompliant()
    {
        return m_Driver.jdbcCompliant();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        return m_Driver.getParentLogger();
    }
}

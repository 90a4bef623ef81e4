/*
 * Names a UMG507 device after its host, e.g. host "meter1" gives "UMG507(meter1)". The host is
 * read on each call, so a later setHost shows up; the other values are always empty and the
 * setters ignore their input.
 */
package de.telranix.devices.umg507;

import de.telranix.devices.IIdentity;

public class IdentityUMG507 implements IIdentity
{
    private DeviceUMG507 m_Device;

    public IdentityUMG507(DeviceUMG507 device) {
        m_Device = device;
    }

    public String getDescription() {
        return "";
    }

    public String getHardwareVersion() {
        return "";
    }

    public String getName() {
        StringBuffer buf = new StringBuffer();
        buf.append("UMG507(");
        buf.append(m_Device.getHost());
        buf.append(")");
        return buf.toString();
    }

    public void setDescription(String desc) {
    }

    public void setName(String name) {
    }

    public String getSoftwareVersion() {
        return "";
    }
}

/*
 * Manages value groups and recordings on the device through text commands sent via the device
 * object. Groups are defined with "dgrp", listed with "gnam type group" and "ggrp", read as binary
 * floats with "gbin" and removed with "kgrp". Groups named with the prefix "l_" are also kept in a
 * local list so setupLocalGroups can send them again. Recordings occupy a fixed array of 16 slots:
 * addRecording fills a free slot and defines the group and recording on the device. getRecordings
 * loads slots from the device only when every slot is empty.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.IGroup;
import de.telranix.devices.IRecordDevice;
import de.telranix.devices.IRecordInfo;
import de.telranix.devices.IRecording;
import de.telranix.devices.RecordingBase;
import de.telranix.devices.RecordingException;
import de.telranix.devices.RecordingInfoBase;
import de.telranix.tools.ByteConverter;
import de.telranix.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UMG510RecordingProvider implements IRecordDevice {
  private static Logger LOGGER = Logger.getLogger(DeviceUMG510.class.getName());
  private static final int MAX_RECORDINGS = 16;
  /**
   * A null entry is a free slot; getRecordings returns the occupied entries in slot order.
   */
  private IRecording[] m_Recordings = new IRecording[MAX_RECORDINGS];
  private DeviceUMG510 m_Device;
  /**
   * Holds at most one group per name, because updateGroup removes an existing entry with the same
   * name before adding.
   */
  private List m_LocalGroups;

  public UMG510RecordingProvider(DeviceUMG510 device){
    m_Device = device;
    m_LocalGroups = new ArrayList(5);
  }

  /**
   * Sends all locally stored groups to the device again.
   */
  void setupLocalGroups(){
    // The loop works on an array snapshot because updateGroup removes and re-adds entries in
    // m_LocalGroups; iterating the list itself would throw ConcurrentModificationException.
    IGroup[] toUpdate = (IGroup[]) m_LocalGroups.toArray(new IGroup[0]);
    for(int i = 0; i < toUpdate.length; i++){
      updateGroup(toUpdate[i]);
    }
  }

  public void addGroup(IGroup group) {
    if ( group.size() > 0 ){
      updateGroup(group);
    }
  }

  public IGroup createGroup() {
    return new GroupUMG510(m_Device);
  }

  /**
   * get actual values of group
   */
  public double[] getGroupValues(IGroup group){
    int size =  group.getValueIDs().length;
    double[] result = new double[size];
    synchronized (this) {
      String command = "gbin " + group.getName() + "\n";
      try {
        // One 4-byte float is expected per value ID: 3 IDs request 12 bytes, decoded at offsets 0,
        // 4 and 8. Any failure returns an empty array.
        byte[] answer = m_Device.execBytes(command, size * 4);
        for (int i = 0; i < size; i++) {
          result[i] = ByteConverter.bitsToFloat(answer, i * 4);
        }
      } catch (Exception e) {
        LOGGER.log(Level.SEVERE, "", e);
        result = new double[0];
      }
    }
    return result;
  }

  public IGroup[] getGroups() {
    IGroup[] result = new IGroup[0];
    try {
      String[] cmdRet = m_Device.execList("gnam type group");
      // Each answer line becomes one group, named by its first ';'-separated field.
      result = new IGroup[cmdRet.length];

      for(int i = 0; i < result.length; i++){
        result[i] = new GroupUMG510(this);
        String[] fields = cmdRet[i].split(";");
        result[i].setName(fields[0].trim());
        String[] valueIds = m_Device.execString("ggrp "+fields[0].trim()).split(",");

        for(int j = 0; j < valueIds.length; j++){
          String name = valueIds[j].trim();
          int[] nameParams = Tools.parseName(name, 49);
          // When the first parse result exceeds 1, the entry is expanded over the inclusive range
          // nameParams[1]..nameParams[2]: {3,0,2} looks up base[0], base[1] and base[2].
          if( nameParams[0] > 1 ){
            for(int m = nameParams[1]; m <= nameParams[2]; m++){
              name = Tools.getArrayName(valueIds[j].trim()) + "[" + m + "]";
              int id = m_Device.getRegisterNr(name);
              // Names the device does not know (a negative register number) are left out.
              if ( id >= 0 )
                result[i].addValueID(id);
            }
          } else{
            // Otherwise any bracket suffix is cut off and the bare name is looked up.
            name = valueIds[j].split("\\[")[0].trim();
            int id = m_Device.getRegisterNr(name);
            if ( id >= 0 )
              result[i].addValueID(id);
          }
        }
      }
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
    // If the list request fails the result is empty; a failure part-way leaves later entries null.
    return result;
  }

  /**
   * Gruppe entfernen
   */
  public void removeGroup(IGroup group) {
    try {
      synchronized (this) {
        m_Device.exec("kgrp " + group.getName());
        if (m_Device.getError()) {
        }
      }
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
  }

  /**
   * create/update group
   */
  public void updateGroup(IGroup group) {
    if (group.size() > 0) {
      // Groups with the prefix "l_" replace any stored group of the same name, so the list keeps
      // the latest definition.
      if (group.getName().startsWith("l_")) {
        IGroup g = null;
        Iterator groups = m_LocalGroups.iterator();
        while (groups.hasNext()) {
          g = (IGroup) groups.next();
          if (g.getName().equals(group.getName())) {
            groups.remove();
            break;
          }
        }
        m_LocalGroups.add(group);
      }
      // The names are joined with spaces after a leading space: IDs for U1 and U2 give "dgrp g1
      // U1 U2".
      StringBuffer cmd = new StringBuffer(" ");
      int[] ids = group.getValueIDs();
      for (int i = 0; i < ids.length; i++) {
        cmd.append(" " + m_Device.getNameForID(ids[i]));
      }
      try {
        synchronized (this) {
          m_Device.exec("dgrp " + group.getName() + cmd.toString());
          if (m_Device.getError()) {
          }
        }
        // Only an IOException prevents the group from being marked synchronized; getError does
        // not.
        group.setSynchronized();
      } catch (IOException e) {
        LOGGER.log(Level.SEVERE, "", e);
      }
    }
  }

  public void addRecording(IRecording record) {
    try {
      int freeSlot = -1;
      // The first null slot is taken; with all 16 occupied, a message is printed and nothing is
      // sent.
      for(int i = 0; i < MAX_RECORDINGS; i++){
        if ( m_Recordings[i] == null){
          freeSlot = i;
          break;
        }
      }
      if ( freeSlot < 0 ) {
        System.err.println("No recording slot free.");
        return;
      }

      // A copy built with assign is stored and sent, not the caller's object.
      RecordingBase recording = new RecordingBase(this);
      recording.getGroup().assign(record.getGroup());
      recording.getInfo().assign(record.getInfo());
      m_Recordings[freeSlot] = recording;

      // The device group name is derived from the recording: a recording named "r1" uses group
      // "grpr1".
      recording.getGroup().setName("grp"+recording.getInfo().getName());
      updateGroup(recording.getGroup()); // update on UMG510
      StringBuffer cmd = new StringBuffer();

      // Only FT_REC recordings send a command; other types are kept in their slot with only their
      // group defined.
      if (recording.getInfo().getType() == IRecordInfo.FT_REC){
        cmd.append("drec ");
        cmd.append(recording.getInfo().getName());
        cmd.append(",");
        cmd.append(recording.getGroup().getName());
        cmd.append(",");
        // The command has the form "drec name,group,timebase,flags" with each flag word followed
        // by a space, for example "drec r1,grpr1,60,avg max ".
        cmd.append(recording.getInfo().getTimebase());
        cmd.append(",");
        int flags = recording.getInfo().getFlags();
        if ( (flags & IRecordInfo.FT_FLAG_AVG) == IRecordInfo.FT_FLAG_AVG )
          cmd.append("avg ");
        if ( (flags & IRecordInfo.FT_FLAG_MIN) == IRecordInfo.FT_FLAG_MIN )
          cmd.append("min ");
        if ( (flags & IRecordInfo.FT_FLAG_MAX) == IRecordInfo.FT_FLAG_MAX )
          cmd.append("max ");
        if ( (flags & IRecordInfo.FT_FLAG_RMS) == IRecordInfo.FT_FLAG_RMS )
          cmd.append("rms ");
        if ( (flags & IRecordInfo.FT_FLAG_ALL) == IRecordInfo.FT_FLAG_SMP )
          cmd.append("smp ");

        synchronized (this) {
          m_Device.exec(cmd.toString());
          if (m_Device.getError()) {
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public int getMaxRecordings() {
    return MAX_RECORDINGS;
  }

  public IRecording[] getRecordings() {
    int count = 0;
    for(int i = 0; i < MAX_RECORDINGS; i++){
      if ( m_Recordings[i] != null )
        count++;
    }

    // The device is queried only when no slot is occupied; otherwise the local slots are returned
    // as they are.
    if ( count == 0){
      try {
        IGroup[] groups = getGroups();
        String[] cmdRet = m_Device.execList("gnam type reco");
        int slot = 0;
        for(int i = 0; i < cmdRet.length; i++){
          String name = cmdRet[i].split(";")[0].trim();
          if ( name.equals("recevt") || name.equals("rectrg"))
            continue;

          // From the "grec" reply, field 0 is the group name, 1 the timebase, 2 the flags, and the
          // status is at 5 for history recordings or 6 otherwise.
          String[] grec = m_Device.execString("grec "+name).split(",");
          String groupName = grec[0].trim();

          m_Recordings[slot] = new RecordingBase(this);
          IRecording r = m_Recordings[slot++];
          IRecordInfo info = r.getInfo();
          info.setName(name);
          info.setTimebase( Integer.parseInt(grec[1].trim()));

          String flags = grec[2].trim();
          int type = IRecordInfo.FT_REC;
          // The substring "_hist" anywhere in the flags selects the history type.
          if ( flags.indexOf("_hist") >= 0 )
            type = IRecordInfo.FT_HIST;
          info.setType(type);

          int f = 0;
          if ( flags.indexOf("avg") >= 0 )
            f |= IRecordInfo.FT_FLAG_AVG;
          if ( flags.indexOf("min") >= 0 )
            f |= IRecordInfo.FT_FLAG_MIN;
          if ( flags.indexOf("max") >= 0 )
            f |= IRecordInfo.FT_FLAG_MAX;
          if ( flags.indexOf("rms") >= 0 )
            f |= IRecordInfo.FT_FLAG_RMS;

          info.setFlags(f);

          // The loop does not stop at a match, so the last group with that name is the one kept.
          for(int j = 0; j < groups.length; j++){
            if ( groups[j].getName().equals(groupName) )
              r.setGroup(groups[j]);
          }

          // no matching group: the entry names a single value
          if ( r.getGroup().getName() == null ){
            int id = m_Device.getRegisterNr(groupName);
            if ( id >= 0 ){
              r.getGroup().setName("recgrp" + groupName);
              r.getGroup().addValueID(id);
            }
          }

          String status;
          if ( type == IRecordInfo.FT_HIST )
            status = grec[5].trim();
          else
            status = grec[6].trim();

          RecordingInfoBase base = ((RecordingInfoBase) info);
          // The status prefixes map to states; any other text leaves the status unchanged.
          if ( status.startsWith("run"))
            base.setStatus(IRecordInfo.STATUS_RECORDING);
          if ( status.startsWith("ready"))
            base.setStatus(IRecordInfo.STATUS_READY);
          if ( status.startsWith("wait"))
            base.setStatus(IRecordInfo.STATUS_WAITING);
          if ( status.startsWith("stop"))
            base.setStatus(IRecordInfo.STATUS_STOPED);

        }
      } catch (IOException e) {
        LOGGER.log(Level.SEVERE, "", e);
      }
    }

    // The slots are counted again because loading from the device may have filled them.
    count = 0;
    for(int i = 0; i < MAX_RECORDINGS; i++){
      if ( m_Recordings[i] != null )
        count++;
    }

    IRecording[] result = new IRecording[count];
    int index = 0;
    for(int i = 0; i < MAX_RECORDINGS; i++){
      if ( m_Recordings[i] != null ){
        result[index] = m_Recordings[i];
        index++;
      }
    }
    return result;
  }

  public void removeRecording(IRecording record) throws RecordingException {
    // Stopping comes first; if it throws RecordingException, no slot is cleared. Every slot
    // holding a recording with the same name is then cleared.
    stopRecording(record);
    for(int i = 0; i < MAX_RECORDINGS; i++){
      if ( m_Recordings[i] != null && m_Recordings[i].getInfo().getName().equals(record.getInfo().getName()) )
        m_Recordings[i] = null;
    }
  }

  public void startRecording(IRecording record) throws RecordingException {
    try {
      synchronized (this) {
        // The status changes only when the device reports no error; an IOException becomes a
        // RecordingException with the device identity name appended in brackets.
        m_Device.exec("srec " + record.getInfo().getName());
        if (!m_Device.getError()) {
          ((RecordingInfoBase) record.getInfo()).setStatus(IRecordInfo.STATUS_RECORDING);
        }
      }
    } catch (IOException e) {
      String text = e.getMessage();
      text += "[" + m_Device.getIdentity().getName() + "]";
      LOGGER.log(Level.SEVERE, "", e);
      throw new RecordingException(text);
    }
  }

  public void stopRecording(IRecording record) throws RecordingException {
    try {
      synchronized (this) {
        m_Device.exec("stop " + record.getInfo().getName());
        if (!m_Device.getError()) {
          ((RecordingInfoBase) record.getInfo()).setStatus(IRecordInfo.STATUS_STOPED);
        }
      }
    } catch (IOException e) {
      String text = e.getMessage();
      text += "[" + m_Device.getIdentity().getName() + "]";
      LOGGER.log(Level.SEVERE, "", e);
      throw new RecordingException(text);
    }
  }
}

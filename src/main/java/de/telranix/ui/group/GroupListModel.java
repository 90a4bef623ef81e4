package de.telranix.ui.group;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IGroup;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * List model over an IGroup. Entries are the group's value IDs, shown by their long register
 * names. Changes made through this model notify its listeners.
 */
public class GroupListModel
  implements ListModel
{
  private List m_DataListener = new LinkedList();

  private IGroup m_Group;

  /** Creates a new instance of GroupListModel
   * @param group
   */
  public GroupListModel(IGroup group)
  {
    m_Group = group;
  }

  public void addListDataListener(ListDataListener l)
  {
    m_DataListener.add(l);
  }

  /** Returns the value at the specified index.
   */
  public Object getElementAt(int index)
  {
    // index must be below getSize(). The entry shows the register name, not the raw ID.
    return Capabilities.getRegisterNameLong(m_Group.getValueIDs()[index]);
  }

  /**
   * Returns the number of entries in the model.
   */
  public int getSize()
  {
    return m_Group.size();
  }

  public void removeListDataListener(ListDataListener l)
  {
    m_DataListener.remove(l);
  }

  public void add(int valueID[])
  {
    for(int i = 0;i < valueID.length;i++)
    {
      m_Group.addValueID(valueID[i]);
    }
    fireModelChanged();
  }

  public void remove(int valueID[])
  {
    for(int i = 0;i < valueID.length;i++)
    {
      // Takes value IDs, not list positions. Listeners are told once, after all of them.
      m_Group.removeValueID(valueID[i]);
    }
    fireModelChanged();
  }

  public void remove(int valueID)
  {
    m_Group.removeValueID(valueID);
    fireModelChanged();
  }

  public void add(int valueID)
  {
    m_Group.addValueID(valueID);
    fireModelChanged();
  }

  protected void fireModelChanged()
  {
    Iterator iterator = m_DataListener.iterator();

    // The event always names the range 0 to 0, whatever changed, so listeners have to re-read the
    // whole list.
    ListDataEvent event = new ListDataEvent(this,ListDataEvent.CONTENTS_CHANGED,0,0);

    while(iterator.hasNext())
    {
      ((ListDataListener)iterator.next()).contentsChanged(event);
    }
  }
}

/*
 * Holds the child ITaskItem objects of a task in a list, so an ITaskItem implementation can hand
 * its size, add, remove and iterator calls to this class.
 */
package de.telranix.application.progress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Verwaltet die Kind-Tasks eines ITaskItem.
 */
public class BaseTaskItemChildHandler {

  private List m_Childs;

  public BaseTaskItemChildHandler() {
    m_Childs = new ArrayList(10);
  }

  public int size() {
      return m_Childs.size();
  }
  
  public void addTaskItem(ITaskItem item) {
      m_Childs.add(item);
  }
  
  public void removeTaskItem(ITaskItem item) {
      // Removes only the first equal entry, so an item added twice stays in the list once.
      m_Childs.remove(item);
  }
  
  public Iterator iterator() {
    return m_Childs.iterator();
  }
}

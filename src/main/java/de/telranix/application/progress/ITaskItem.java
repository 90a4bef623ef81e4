/*
 * Declares a task with name, status, workload, work and finished queries, plus ways to add,
 * remove, count and iterate child tasks.
 */
package de.telranix.application.progress;

import java.util.Iterator;

/**
 * Interface: 
 * Struktur ITaskItem
 * 
 */
public interface ITaskItem {

  String getTaskName();
  
  String getTaskStatus();
  
  int getWorkload();
  
  int getWork();
  
  boolean taskFinished();

  int size();
  
  void addTaskItem(ITaskItem item);
  
  void removeTaskItem(ITaskItem item);
  
  Iterator iterator();
}

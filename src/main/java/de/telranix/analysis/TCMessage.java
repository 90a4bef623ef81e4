package de.telranix.analysis;

import de.telranix.tools.ResourceTools;

/**
 * A message of a test case: a bundle key with its MessageFormat parameters.
 */
public class TCMessage {

  private String m_Key;

  private Object[] m_Params;

  public TCMessage(String key, Object[] params) {
    m_Key = key;
    m_Params = params;
  }

  /**
   * @return the localised message; it is inserted into HTML as it is
   */
  public String getMessage() {
    return ResourceTools.getString(m_Key, m_Params);
  }
}

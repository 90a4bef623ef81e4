/*
 * Bundles the EN50160 test cases for one device: the constructor builds seven of them, each
 * sharing the inherited m_Device and m_ValueBag, and getName returns the localised title.
 */
package de.telranix.analysis.en50160;

import de.telranix.analysis.BaseAnalysis;
import de.telranix.analysis.ITestCase;
import de.telranix.devices.IDeviceList;
import de.telranix.tools.ResourceTools;

public class AnalysisEN50160 extends BaseAnalysis {
  
  private ITestCase[] m_TestCases;

  public AnalysisEN50160(int deviceID, IDeviceList deviceList) {
    super(deviceID, deviceList);
    m_TestCases = new ITestCase[7];
    m_TestCases[0] = new TCFlicker(m_Device, m_ValueBag);
    m_TestCases[1] = new TCSupplyFrequency(m_Device, m_ValueBag);
    m_TestCases[2] = new TCSupplyHarmonics(m_Device, m_ValueBag);
    m_TestCases[3] = new TCSupplySymmetry(m_Device, m_ValueBag);
    m_TestCases[4] = new TCSupplyVoltage(m_Device, m_ValueBag);
    m_TestCases[5] = new TCSupplyVoltageLow(m_Device, m_ValueBag);
   
    m_TestCases[6] = new TCTransients(m_Device, m_ValueBag);
  }

  public ITestCase[] getTestCases() {
    // A shallow copy: callers may replace entries without touching this array, but the test case
    // objects are shared.
    return m_TestCases.clone();
  }

  public String getName() {
    return ResourceTools.getString("AnalysisEN50160.Title");
  }

}

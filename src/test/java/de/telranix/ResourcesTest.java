/*
 * Checks the shipped resources against what the code asks for. One test builds the register, input
 * and mode names of the UMG510 capabilities and a fixed list of bundle keys, and fails on any
 * lookup that throws or returns a bare number. The other loads the help set from the class path
 * and checks that every entry of HELP_IDS is a valid id in its combined map.
 */
package de.telranix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telranix.devices.Capabilities;
import de.telranix.devices.umg510.CapabilitiesUMG510;
import de.telranix.tools.ResourceTools;

import javax.help.HelpSet;

import org.junit.Test;

/**
 * The shipped bundle answers the keys the code builds, and the help set holds every help id the
 * code uses.
 */
public class ResourcesTest
{
  /**
   * Help ids looked up in the help set; the assertion message on a failure is the id itself.
   */
  private static final String[] HELP_IDS = {"introduction", "handbook", "analysispanel",
      "panel_analysis", "panel_graph", "panel_devsync", "panel_analysisresult", "panel_recording",
      "panel_config", "devsyncpnl", "values_device", "values_timebase", "values_avg", "values_min",
      "values_max", "values_smp", "values_syncDB", "values_values", "sh_device_name",
      "sh_device_desc", "sh_FileHandlingPanel", "sh_UpgradePanel", "setup_general_info",
      "setup_db_default", "setup_device_overview", "setup_device_ip", "setup_device_id",
      "setup_device_mode", "setup_device_nominal", "setup_device_transform", "setup_app_config",
      "setup_app_config_desc", "ana50160_device", "ana50160_timeframe", "ana50160_line",
      "action_CheckSyncDevices", "action_ValueBagInfo", "action_START", "action_en50160",
      "action_printAnalysis", "action_syncDevStatus", "action_syncDevice", "action_syncDevices",
      "action_setTimeFrame", "action_addWaveform", "action_addOLGraph", "action_addOLPhasor",
      "action_addGraph", "action_GraphFramesetSave", "action_GraphFramesetLoad",
      "action_addDeviceView", "action_showAbout", "action_showHelp"};

  @Test
  public void bundleAnswersComputedKeys() throws Exception
  {
    CapabilitiesUMG510 caps = new CapabilitiesUMG510(); // fills the shared register name table
    int[] regs = CapabilitiesUMG510.getAvailableRegisterStatic();
    int[] extra = {500, 501, 502, 503, 504, 505, 506, 507, 600};
    // One index runs over both arrays: with, say, 40 registers, i = 40 reads extra[0] = 500 and
    // the last pass reads extra[8] = 600.
    for (int i = 0; i < regs.length + extra.length; i++)
     {
       int r = i < regs.length ? regs[i] : extra[i - regs.length];
       // a missing key throws; an unnamed id below 1000 would come back as its number
       assertTrue("" + r, !Capabilities.getRegisterNameLong(r).equals("" + r));
     }
    // The results of the name lookups below are ignored; each lookup only has to return without
    // throwing for every value the capabilities offer.
    int[] inputs = caps.getPrimaryInputs();
    for (int i = 0; i < inputs.length; i++)
      Capabilities.getNameMeassuringInput(inputs[i]);
    int[] aux = caps.getAuxModes();
    for (int i = 0; i < aux.length; i++)
      Capabilities.getNameMeassuringModeAux(aux[i]);
    int[] prim = caps.getPrimaryModes();
    for (int i = 0; i < prim.length; i++)
      Capabilities.getNameMeassuringModePrim(prim[i]);
    String[] keys = {"JUMG.More.Desc", "JUMG.Graph", "JUMG.Analysis", "JUMG.Devices", "JUMG.Help",
        "JUMG.Help.Content", "JUMG.Error", "UMG510.Error_1", "JUMG.Days", "JUMG.Weeks", "JUMG.Years"};
    // Plain keys: here too only the absence of an exception is tested.
    for (int i = 0; i < keys.length; i++)
      ResourceTools.getString(keys[i]);
  }

  @Test
  public void helpSetHoldsAllIds() throws Exception
  {
    ClassLoader loader = getClass().getClassLoader();
    // The help set is found through the test's class loader, so it comes from the class path.
    HelpSet hs = new HelpSet(loader, HelpSet.findHelpSet(loader, "help/jhelpset.hs"));
    assertNotNull(hs.createHelpBroker());
    for (int i = 0; i < HELP_IDS.length; i++)
      assertTrue(HELP_IDS[i], hs.getCombinedMap().isValidID(HELP_IDS[i], hs));
  }
}

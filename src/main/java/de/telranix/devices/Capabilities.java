/*
 * Defines the integer ids of the values a measuring device can deliver, grouped into fixed numeric
 * ranges, plus the codes for primary inputs and for primary and auxiliary measuring modes. The
 * constructor fills a static map from each id to a ValueInfo that holds a resource-bundle key and
 * a unit string. The static methods getRegisterNameLong and getRegisterUnit read that shared map,
 * so a Capabilities must have been constructed before either is called. The range of an id decides
 * how it is resolved: a direct map lookup, a lookup of its array block's base id, or just the
 * number itself. Instance methods return empty defaults and wrap the instance in a
 * ValuesTreeModel.
 */
package de.telranix.devices;

import de.telranix.tools.Global;

import java.util.Hashtable;
import java.util.Map;

//Register ids and measuring modes of the devices, with their names and units

public 	class Capabilities
{

//Multi-channel values
  public static final int VALUE_U1 = 1;
  /**
   * Multi-channel ids run without gaps from 1 (VALUE_U1) up to 173; most quantities take four
   * consecutive ids, one per channel 1 to 4, e.g. VALUE_I1..VALUE_I4 are 5..8.
   */
  public static final int VALUE_U2 = 2;
  public static final int VALUE_U3 = 3;
  public static final int VALUE_U4 = 4;
  public static final int VALUE_I1 = 5;
  public static final int VALUE_I2 = 6;
  public static final int VALUE_I3 = 7;
  public static final int VALUE_I4 = 8;
  public static final int VALUE_Icf1 = 9; 
  public static final int VALUE_Icf2 = 10; 
  public static final int VALUE_Icf3 = 11; 
  public static final int VALUE_Icf4 = 12; 
  public static final int VALUE_Ipkn1 = 13;
  public static final int VALUE_Ipkn2 = 14;
  public static final int VALUE_Ipkn3 = 15;
  public static final int VALUE_Ipkn4 = 16;
  public static final int VALUE_Ipkp1 = 17; 
  public static final int VALUE_Ipkp2 = 18; 
  public static final int VALUE_Ipkp3 = 19; 
  public static final int VALUE_Ipkp4 = 20; 
  public static final int VALUE_Iptp1 = 21; 
  public static final int VALUE_Iptp2 = 22;
  public static final int VALUE_Iptp3 = 23;
  public static final int VALUE_Iptp4 = 24; 
  public static final int VALUE_Ucf1 = 25;
  public static final int VALUE_Ucf2 = 26;
  public static final int VALUE_Ucf3 = 27;
  public static final int VALUE_Ucf4 = 28; 
  public static final int VALUE_Upkn1 = 29;
  public static final int VALUE_Upkn2 = 30;
  public static final int VALUE_Upkn3 = 31;
  public static final int VALUE_Upkn4 = 32; 
  public static final int VALUE_Upkp1 = 33;
  public static final int VALUE_Upkp2 = 34;
  public static final int VALUE_Upkp3 = 35;
  public static final int VALUE_Upkp4 = 36;
  public static final int VALUE_Uptp1 = 37;
  public static final int VALUE_Uptp2 = 38;
  public static final int VALUE_Uptp3 = 39;
  public static final int VALUE_Uptp4 = 40;  
  public static final int VALUE_P1 = 41;
  public static final int VALUE_P2 = 42;
  public static final int VALUE_P3 = 43;
  public static final int VALUE_P4 = 44;
  public static final int VALUE_PF1 = 45;
  public static final int VALUE_PF2 = 46;
  public static final int VALUE_PF3 = 47;
  public static final int VALUE_PF4 = 48;
  public static final int VALUE_Q1 = 49;
  public static final int VALUE_Q2 = 50;
  public static final int VALUE_Q3 = 51;
  public static final int VALUE_Q4 = 52;
  public static final int VALUE_S1 = 53;
  public static final int VALUE_S2 = 54;
  public static final int VALUE_S3 = 55;
  public static final int VALUE_S4 = 56;
  public static final int VALUE_D1 = 57;
  public static final int VALUE_D2 = 58;
  public static final int VALUE_D3 = 59;
  public static final int VALUE_D4 = 60;
  public static final int VALUE_Pf1 = 61;
  public static final int VALUE_Pf2 = 62;
  public static final int VALUE_Pf3 = 63;
  public static final int VALUE_Pf4 = 64;
  public static final int VALUE_Qf1 = 65;
  public static final int VALUE_Qf2 = 66;
  public static final int VALUE_Qf3 = 67;
  public static final int VALUE_Qf4 = 68;
  public static final int VALUE_meastime1 = 69;
  public static final int VALUE_meastime2 = 70;
  public static final int VALUE_meastime3 = 71;
  public static final int VALUE_meastime4 = 72;
  /**
   * The three line-to-line voltage ids come right after the per-channel groups; the constructor
   * puts them into the map in the order U13, U21, U32, which makes no difference to a Hashtable.
   */
  public static final int VALUE_U21 = 73;
  public static final int VALUE_U32 = 74;
  public static final int VALUE_U13 = 75;
  public static final int VALUE_spU123 = 76;
  public static final int VALUE_FREQUENCY = 77;
  public static final int VALUE_SUMI123 = 78;
  public static final int VALUE_SUMI1234 = 79;
  public static final int VALUE_SUMP123 = 80;
  public static final int VALUE_SUMPF123 = 81;
  public static final int VALUE_SUMQ123 = 82;
  public static final int VALUE_SUMS123 = 83;
  public static final int VALUE_UUNBAL123 = 84;
  public static final int VALUE_IUMBAL123 = 85;
  public static final int VALUE_UOver1 = 86;
  public static final int VALUE_UOver2 = 87;
  public static final int VALUE_UOver3 = 88;
  public static final int VALUE_UOver4 = 89;
  public static final int VALUE_IOver1 = 90;
  public static final int VALUE_IOver2 = 91;
  public static final int VALUE_IOver3 = 92;
  public static final int VALUE_IOver4 = 93;
  public static final int VALUE_UUnder1 = 94;
  public static final int VALUE_UUnder2 = 95;
  public static final int VALUE_UUnder3 = 96;
  public static final int VALUE_UUnder4 = 97;
  public static final int VALUE_IUnder1 = 98;
  public static final int VALUE_IUnder2 = 99;
  public static final int VALUE_IUnder3 = 100;
  public static final int VALUE_IUnder4 = 101;
  public static final int VALUE_FLIPstU1 = 102;
  public static final int VALUE_FLIPstU2 = 103;
  public static final int VALUE_FLIPstU3 = 104;
  public static final int VALUE_FLIPstU4 = 105;
  public static final int VALUE_FLIPltU1 = 106;
  public static final int VALUE_FLIPltU2 = 107;
  public static final int VALUE_FLIPltU3 = 108;
  public static final int VALUE_FLIPltU4 = 109;
  public static final int VALUE_HDU1 = 110;
  public static final int VALUE_HDU2 = 111;
  public static final int VALUE_HDU3 = 112;
  public static final int VALUE_HDU4 = 113;
  public static final int VALUE_HDI1 = 114;
  public static final int VALUE_HDI2 = 115;
  public static final int VALUE_HDI3 = 116;
  public static final int VALUE_HDI4 = 117;
  public static final int VALUE_fundDPF1 = 118;
  public static final int VALUE_fundDPF2 = 119;
  public static final int VALUE_fundDPF3 = 120;
  public static final int VALUE_fundDPF4 = 121;
  public static final int VALUE_fundIabs1 = 122;
  public static final int VALUE_fundIabs2 = 123;
  public static final int VALUE_fundIabs3 = 124;
  public static final int VALUE_fundIabs4 = 125;
  public static final int VALUE_fundIre1 = 126;
  public static final int VALUE_fundIre2 = 127;
  public static final int VALUE_fundIre3 = 128;
  public static final int VALUE_fundIre4 = 129;
  public static final int VALUE_fundIim1 = 130;
  public static final int VALUE_fundIim2 = 131;
  public static final int VALUE_fundIim3 = 132;
  public static final int VALUE_fundIim4 = 133;
  public static final int VALUE_fundP1 = 134;
  public static final int VALUE_fundP2 = 135;
  public static final int VALUE_fundP3 = 136;
  public static final int VALUE_fundP4= 137 ;
  /**
   * The fundP, fundQ and fundS groups each carry a fifth id, the ...123 value, after channel 4,
   * which pushes every later group along by one: fundP4 is 137, fundP123 138, so fundQ1 starts at
   * 139.
   */
  public static final int VALUE_fundP123 = 138;
  public static final int VALUE_fundQ1 = 139;
  public static final int VALUE_fundQ2 = 140;
  public static final int VALUE_fundQ3 = 141;
  public static final int VALUE_fundQ4= 142 ;
  public static final int VALUE_fundQ123 = 143;
  public static final int VALUE_fundS1 = 144;
  public static final int VALUE_fundS2 = 145;
  public static final int VALUE_fundS3 = 146;
  public static final int VALUE_fundS4= 147 ;
  public static final int VALUE_fundS123 = 148;
  public static final int VALUE_fundUabs1 = 149;
  public static final int VALUE_fundUabs2 = 150;
  public static final int VALUE_fundUabs3 = 151;
  public static final int VALUE_fundUabs4= 152 ;
  public static final int VALUE_fundUre1 = 153;
  public static final int VALUE_fundUre2 = 154;
  public static final int VALUE_fundUre3 = 155;
  public static final int VALUE_fundUre4= 156 ;
  public static final int VALUE_fundUim1 = 157;
  public static final int VALUE_fundUim2 = 158;
  public static final int VALUE_fundUim3 = 159;
  public static final int VALUE_fundUim4 = 160;
  public static final int VALUE_fundAngle1 = 161;
  public static final int VALUE_fundAngle2 = 162;
  public static final int VALUE_fundAngle3 = 163;
  public static final int VALUE_fundAngle4 = 164;
  public static final int VALUE_THDU1 = 165;
  public static final int VALUE_THDU2 = 166;
  public static final int VALUE_THDU3 = 167;
  public static final int VALUE_THDU4 = 168;
  public static final int VALUE_THDI1 = 169;
  public static final int VALUE_THDI2 = 170;
  public static final int VALUE_THDI3 = 171;
  public static final int VALUE_THDI4 = 172;
  /**
   * fundDPF123 sits at the very end of the range (173), well apart from fundDPF1..fundDPF4 at
   * 118..121, because it was numbered after all other groups.
   */
  public static final int VALUE_fundDPF123 = 173;

  /**
   * Adding a multi-channel value means giving it 174 and raising this constant to match; it is the
   * last id of the range that starts at 1, and the event range begins only at 500.
   */
  public static final int VALUE_END = 173; //Has to be highest multi value

//Events
  public static final int VALUE_EVT_START = 500; //First Eventschannel
  /**
   * VALUE_EVT_START and VALUE_EVT_I1 share 500; the events (500..507) and VALUE_TRANSIENT (600)
   * all lie below ARRAY_START, so the name and unit methods resolve them by direct lookup exactly
   * like multi-channel ids.
   */
  public static final int VALUE_EVT_I1 = 500;
  public static final int VALUE_EVT_I2 = 501;
  public static final int VALUE_EVT_I3 = 502;
  public static final int VALUE_EVT_I4 = 503;
  public static final int VALUE_EVT_U1 = 504 ;
  public static final int VALUE_EVT_U2 = 505;
  public static final int VALUE_EVT_U3 = 506;
  public static final int VALUE_EVT_U4 = 507;

//Transients
  public static final int VALUE_TRANSIENT = 600;

//Arrays
  public static final int ARRAY_START = 1000;
  /**
   * Each array owns a block of 100 ids whose base is a multiple of 100; element i (0..99) is base
   * + i, e.g. element 3 of ARRAY_harmUabs2 is 1903. The 32 bases run from 1000 to 4100, and the
   * name and unit methods recover the base with register - register % 100.
   */
  public static final int ARRAY_harmIabs1 = 1000;
  public static final int ARRAY_harmIabs2 = 1100;
  public static final int ARRAY_harmIabs3 = 1200;
  public static final int ARRAY_harmIabs4 = 1300;
  public static final int ARRAY_harmIrel1 = 1400;
  public static final int ARRAY_harmIrel2 = 1500;
  public static final int ARRAY_harmIrel3 = 1600;
  public static final int ARRAY_harmIrel4 = 1700;
  public static final int ARRAY_harmUabs1 = 1800;
  public static final int ARRAY_harmUabs2 = 1900;
  public static final int ARRAY_harmUabs3 = 2000;
  public static final int ARRAY_harmUabs4 = 2100;
  public static final int ARRAY_harmUrel1 = 2200;
  public static final int ARRAY_harmUrel2 = 2300;
  public static final int ARRAY_harmUrel3 = 2400;
  public static final int ARRAY_harmUrel4 = 2500;
  public static final int ARRAY_iharmIabs1 = 2600;
  public static final int ARRAY_iharmIabs2 = 2700;
  public static final int ARRAY_iharmIabs3 = 2800;
  public static final int ARRAY_iharmIabs4 = 2900;
  public static final int ARRAY_iharmIrel1 = 3000;
  public static final int ARRAY_iharmIrel2 = 3100;
  public static final int ARRAY_iharmIrel3 = 3200;
  public static final int ARRAY_iharmIrel4 = 3300;
  public static final int ARRAY_iharmUabs1 = 3400;
  public static final int ARRAY_iharmUabs2 = 3500;
  public static final int ARRAY_iharmUabs3 = 3600;
  public static final int ARRAY_iharmUabs4 = 3700;
  public static final int ARRAY_iharmUrel1 = 3800;
  public static final int ARRAY_iharmUrel2 = 3900;
  public static final int ARRAY_iharmUrel3 = 4000;
  public static final int ARRAY_iharmUrel4 = 4100;
  /**
   * One block past the last base 4100; only ids below this have a base that is a key in
   * VALUE_NAMES.
   */
  public static final int ARRAY_END = 4200;

//Device dependent registers 
  public static final int DEVICE_DEPENDENT_START = 10000;

//Measturing-Modes
  public static final int MEASSURING_MODE_PRIM_LL = 1;
  /**
   * Primary modes are plain sequential codes (LL = 1, LN = 2), not bit flags like the inputs
   * below.
   */
  public static final int MEASSURING_MODE_PRIM_LN = 2;

//Measuring-inputs
  public static final int MEASSURING_INPUT_PRIM_4W3M = 0x400;
  /**
   * Each input code is a distinct single bit, from 0x400 (bit 10) up to 0x80000 (bit 19), so
   * several can share one int without overlapping, and none collides with the small mode values 1
   * and 2.
   */
  public static final int MEASSURING_INPUT_PRIM_4W2M = 0x800;
  public static final int MEASSURING_INPUT_PRIM_4W2U = 0x1000;
  public static final int MEASSURING_INPUT_PRIM_4W2I = 0x2000;
  public static final int MEASSURING_INPUT_PRIM_3W3M = 0x4000;
  public static final int MEASSURING_INPUT_PRIM_3W2M = 0x8000;
  public static final int MEASSURING_INPUT_PRIM_3W2U = 0x10000;
  public static final int MEASSURING_INPUT_PRIM_3W2I = 0x20000;
  public static final int MEASSURING_INPUT_PRIM_1P2W = 0x40000;
  public static final int MEASSURING_INPUT_PRIM_2P3W = 0x80000;

//Measuring-Modes Aux
  public static final int MEASSURING_MODE_AUX_2W1M = 1;
  /**
   * Auxiliary modes are sequential 1..6 and reuse the values 1 and 2 of the primary modes, so a
   * bare code does not say which family it belongs to; the caller must choose
   * getNameMeassuringModePrim or getNameMeassuringModeAux.
   */
  public static final int MEASSURING_MODE_AUX_3W1M = 2;
  public static final int MEASSURING_MODE_AUX_4W1M = 3;
  public static final int MEASSURING_MODE_AUX_SUM_U = 4;
  public static final int MEASSURING_MODE_AUX_SUM_I = 5;
  public static final int MEASSURING_MODE_AUX_SUM = 6;

  /**
   * Raw map from boxed Integer id to ValueInfo; it is null until the first constructor call, and
   * each later construction replaces it with a new, identical Hashtable, so all instances and the
   * static methods share whichever map was built last.
   */
  private static Map VALUE_NAMES; //HashMap of all short value names and their resources 

  public  Capabilities()
    { 
	    // Assigning the static field here is what makes getRegisterNameLong and getRegisterUnit
	    // usable; called before any Capabilities exists, their VALUE_NAMES.get throws
	    // NullPointerException.
	    VALUE_NAMES = new Hashtable();
	    // Keys are boxed ids; Integer.equals compares the int value, so the lookups, which box the
	    // register again with new Integer, find these entries. Each resource key is
	    // "Capabilities." plus the constant's name, and getRegisterNameLong appends "_LONG" to it
	    // before asking the bundle.
	    VALUE_NAMES.put(new Integer(VALUE_U1), new ValueInfo("Capabilities.VALUE_U1", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_U2), new ValueInfo("Capabilities.VALUE_U2", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_U3), new ValueInfo("Capabilities.VALUE_U3", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_U4), new ValueInfo("Capabilities.VALUE_U4", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_I1), new ValueInfo("Capabilities.VALUE_I1", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_I2), new ValueInfo("Capabilities.VALUE_I2", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_I3), new ValueInfo("Capabilities.VALUE_I3", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_I4), new ValueInfo("Capabilities.VALUE_I4", "A"));
	    // An empty unit string is stored for these ids, so getRegisterUnit returns "" for them,
	    // the same result it gives for device-dependent registers.
	    VALUE_NAMES.put(new Integer(VALUE_Icf1), new ValueInfo("Capabilities.VALUE_Icf1", ""));
	    VALUE_NAMES.put(new Integer(VALUE_Icf2), new ValueInfo("Capabilities.VALUE_Icf2", ""));
	    VALUE_NAMES.put(new Integer(VALUE_Icf3), new ValueInfo("Capabilities.VALUE_Icf3", ""));
	    VALUE_NAMES.put(new Integer(VALUE_Icf4), new ValueInfo("Capabilities.VALUE_Icf4", ""));
	    VALUE_NAMES.put(new Integer(VALUE_Ipkn1), new ValueInfo("Capabilities.VALUE_Ipkn1", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Ipkn2), new ValueInfo("Capabilities.VALUE_Ipkn2", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Ipkn3), new ValueInfo("Capabilities.VALUE_Ipkn3", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Ipkn4), new ValueInfo("Capabilities.VALUE_Ipkn4", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Ipkp1), new ValueInfo("Capabilities.VALUE_Ipkp1", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Ipkp2), new ValueInfo("Capabilities.VALUE_Ipkp2", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Ipkp3), new ValueInfo("Capabilities.VALUE_Ipkp3", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Ipkp4), new ValueInfo("Capabilities.VALUE_Ipkp4", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Iptp1), new ValueInfo("Capabilities.VALUE_Iptp1", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Iptp2), new ValueInfo("Capabilities.VALUE_Iptp2", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Iptp3), new ValueInfo("Capabilities.VALUE_Iptp3", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Iptp4), new ValueInfo("Capabilities.VALUE_Iptp4", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_Ucf1), new ValueInfo("Capabilities.VALUE_Ucf1", ""));
	    VALUE_NAMES.put(new Integer(VALUE_Ucf2), new ValueInfo("Capabilities.VALUE_Ucf2", ""));
	    VALUE_NAMES.put(new Integer(VALUE_Ucf3), new ValueInfo("Capabilities.VALUE_Ucf3", ""));
	    VALUE_NAMES.put(new Integer(VALUE_Ucf4), new ValueInfo("Capabilities.VALUE_Ucf4", ""));
	    VALUE_NAMES.put(new Integer(VALUE_Upkn1), new ValueInfo("Capabilities.VALUE_Upkn1", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Upkn2), new ValueInfo("Capabilities.VALUE_Upkn2", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Upkn3), new ValueInfo("Capabilities.VALUE_Upkn3", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Upkn4), new ValueInfo("Capabilities.VALUE_Upkn4", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Upkp1), new ValueInfo("Capabilities.VALUE_Upkp1", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Upkp2), new ValueInfo("Capabilities.VALUE_Upkp2", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Upkp3), new ValueInfo("Capabilities.VALUE_Upkp3", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Upkp4), new ValueInfo("Capabilities.VALUE_Upkp4", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Uptp1), new ValueInfo("Capabilities.VALUE_Uptp1", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Uptp2), new ValueInfo("Capabilities.VALUE_Uptp2", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Uptp3), new ValueInfo("Capabilities.VALUE_Uptp3", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_Uptp4), new ValueInfo("Capabilities.VALUE_Uptp4", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_P1), new ValueInfo("Capabilities.VALUE_P1", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_P2), new ValueInfo("Capabilities.VALUE_P2", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_P3), new ValueInfo("Capabilities.VALUE_P3", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_P4), new ValueInfo("Capabilities.VALUE_P4", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_PF1), new ValueInfo("Capabilities.VALUE_PF1", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_PF2), new ValueInfo("Capabilities.VALUE_PF2", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_PF3), new ValueInfo("Capabilities.VALUE_PF3", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_PF4), new ValueInfo("Capabilities.VALUE_PF4", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_Q1), new ValueInfo("Capabilities.VALUE_Q1", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_Q2), new ValueInfo("Capabilities.VALUE_Q2", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_Q3), new ValueInfo("Capabilities.VALUE_Q3", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_Q4), new ValueInfo("Capabilities.VALUE_Q4", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_S1), new ValueInfo("Capabilities.VALUE_S1", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_S2), new ValueInfo("Capabilities.VALUE_S2", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_S3), new ValueInfo("Capabilities.VALUE_S3", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_S4), new ValueInfo("Capabilities.VALUE_S4", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_D1), new ValueInfo("Capabilities.VALUE_D1", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_D2), new ValueInfo("Capabilities.VALUE_D2", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_D3), new ValueInfo("Capabilities.VALUE_D3", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_D4), new ValueInfo("Capabilities.VALUE_D4", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_Pf1), new ValueInfo("Capabilities.VALUE_Pf1", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_Pf2), new ValueInfo("Capabilities.VALUE_Pf2", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_Pf3), new ValueInfo("Capabilities.VALUE_Pf3", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_Pf4), new ValueInfo("Capabilities.VALUE_Pf4", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_Qf1), new ValueInfo("Capabilities.VALUE_Qf1", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_Qf2), new ValueInfo("Capabilities.VALUE_Qf2", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_Qf3), new ValueInfo("Capabilities.VALUE_Qf3", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_Qf4), new ValueInfo("Capabilities.VALUE_Qf4", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_meastime1), new ValueInfo("Capabilities.VALUE_meastime1", "s"));
	    VALUE_NAMES.put(new Integer(VALUE_meastime2), new ValueInfo("Capabilities.VALUE_meastime2", "s"));
	    VALUE_NAMES.put(new Integer(VALUE_meastime3), new ValueInfo("Capabilities.VALUE_meastime3", "s"));
	    VALUE_NAMES.put(new Integer(VALUE_meastime4), new ValueInfo("Capabilities.VALUE_meastime4", "s"));
	    // Insertion order here is irrelevant; each id maps to its own key no matter where it is
	    // put.
	    VALUE_NAMES.put(new Integer(VALUE_U13), new ValueInfo("Capabilities.VALUE_U13", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_U21), new ValueInfo("Capabilities.VALUE_U21", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_U32), new ValueInfo("Capabilities.VALUE_U32", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_spU123), new ValueInfo("Capabilities.VALUE_spU123", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_FREQUENCY), new ValueInfo("Capabilities.VALUE_FREQUENCY", "Hz"));
	    VALUE_NAMES.put(new Integer(VALUE_SUMI123), new ValueInfo("Capabilities.VALUE_SUMI123", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_SUMI1234), new ValueInfo("Capabilities.VALUE_SUMI1234", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_SUMP123), new ValueInfo("Capabilities.VALUE_SUMP123", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_SUMPF123), new ValueInfo("Capabilities.VALUE_SUMPF123", ""));
	    VALUE_NAMES.put(new Integer(VALUE_SUMQ123), new ValueInfo("Capabilities.VALUE_SUMQ123", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_SUMS123), new ValueInfo("Capabilities.VALUE_SUMS123", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_UUNBAL123), new ValueInfo("Capabilities.VALUE_UUNBAL123", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_IUMBAL123), new ValueInfo("Capabilities.VALUE_IUMBAL123", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_UOver1), new ValueInfo("Capabilities.VALUE_UOver1", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_UOver2), new ValueInfo("Capabilities.VALUE_UOver2", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_UOver3), new ValueInfo("Capabilities.VALUE_UOver3", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_UOver4), new ValueInfo("Capabilities.VALUE_UOver4", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_IOver1), new ValueInfo("Capabilities.VALUE_IOver1", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_IOver2), new ValueInfo("Capabilities.VALUE_IOver2", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_IOver3), new ValueInfo("Capabilities.VALUE_IOver3", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_IOver4), new ValueInfo("Capabilities.VALUE_IOver4", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_UUnder1), new ValueInfo("Capabilities.VALUE_UUnder1", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_UUnder2), new ValueInfo("Capabilities.VALUE_UUnder2", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_UUnder3), new ValueInfo("Capabilities.VALUE_UUnder3", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_UUnder4), new ValueInfo("Capabilities.VALUE_UUnder4", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_IUnder1), new ValueInfo("Capabilities.VALUE_IUnder1", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_IUnder2), new ValueInfo("Capabilities.VALUE_IUnder2", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_IUnder3), new ValueInfo("Capabilities.VALUE_IUnder3", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_IUnder4), new ValueInfo("Capabilities.VALUE_IUnder4", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_FLIPstU1), new ValueInfo("Capabilities.VALUE_FLIPstU1", ""));
	    VALUE_NAMES.put(new Integer(VALUE_FLIPstU2), new ValueInfo("Capabilities.VALUE_FLIPstU2", ""));
	    VALUE_NAMES.put(new Integer(VALUE_FLIPstU3), new ValueInfo("Capabilities.VALUE_FLIPstU3", ""));
	    VALUE_NAMES.put(new Integer(VALUE_FLIPstU4), new ValueInfo("Capabilities.VALUE_FLIPstU4", ""));
	    VALUE_NAMES.put(new Integer(VALUE_FLIPltU1), new ValueInfo("Capabilities.VALUE_FLIPltU1", ""));
	    VALUE_NAMES.put(new Integer(VALUE_FLIPltU2), new ValueInfo("Capabilities.VALUE_FLIPltU2", ""));
	    VALUE_NAMES.put(new Integer(VALUE_FLIPltU3), new ValueInfo("Capabilities.VALUE_FLIPltU3", ""));
	    VALUE_NAMES.put(new Integer(VALUE_FLIPltU4), new ValueInfo("Capabilities.VALUE_FLIPltU4", ""));
	    VALUE_NAMES.put(new Integer(VALUE_HDU1), new ValueInfo("Capabilities.VALUE_HDU1", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_HDU2), new ValueInfo("Capabilities.VALUE_HDU2", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_HDU3), new ValueInfo("Capabilities.VALUE_HDU3", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_HDU4), new ValueInfo("Capabilities.VALUE_HDU4", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_HDI1), new ValueInfo("Capabilities.VALUE_HDI1", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_HDI2), new ValueInfo("Capabilities.VALUE_HDI2", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_HDI3), new ValueInfo("Capabilities.VALUE_HDI3", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_HDI4), new ValueInfo("Capabilities.VALUE_HDI4", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_fundDPF1), new ValueInfo("Capabilities.VALUE_fundDPF1", "°"));
	    VALUE_NAMES.put(new Integer(VALUE_fundDPF2), new ValueInfo("Capabilities.VALUE_fundDPF2", "°"));
	    VALUE_NAMES.put(new Integer(VALUE_fundDPF3), new ValueInfo("Capabilities.VALUE_fundDPF3", "°"));
	    VALUE_NAMES.put(new Integer(VALUE_fundDPF4), new ValueInfo("Capabilities.VALUE_fundDPF4", "°"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIabs1), new ValueInfo("Capabilities.VALUE_fundIabs1", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIabs2), new ValueInfo("Capabilities.VALUE_fundIabs2", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIabs3), new ValueInfo("Capabilities.VALUE_fundIabs3", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIabs4), new ValueInfo("Capabilities.VALUE_fundIabs4", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIre1), new ValueInfo("Capabilities.VALUE_fundIre1", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIre2), new ValueInfo("Capabilities.VALUE_fundIre2", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIre3), new ValueInfo("Capabilities.VALUE_fundIre3", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIre4), new ValueInfo("Capabilities.VALUE_fundIre4", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIim1), new ValueInfo("Capabilities.VALUE_fundIim1", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIim2), new ValueInfo("Capabilities.VALUE_fundIim2", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIim3), new ValueInfo("Capabilities.VALUE_fundIim3", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundIim4), new ValueInfo("Capabilities.VALUE_fundIim4", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_fundP1), new ValueInfo("Capabilities.VALUE_fundP1", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_fundP2), new ValueInfo("Capabilities.VALUE_fundP2", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_fundP3), new ValueInfo("Capabilities.VALUE_fundP3", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_fundP4), new ValueInfo("Capabilities.VALUE_fundP4", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_fundP123), new ValueInfo("Capabilities.VALUE_fundP123", "W"));
	    VALUE_NAMES.put(new Integer(VALUE_fundQ1), new ValueInfo("Capabilities.VALUE_fundQ1", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_fundQ2), new ValueInfo("Capabilities.VALUE_fundQ2", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_fundQ3), new ValueInfo("Capabilities.VALUE_fundQ3", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_fundQ4), new ValueInfo("Capabilities.VALUE_fundQ4", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_fundQ123), new ValueInfo("Capabilities.VALUE_fundQ123", "VAr"));
	    VALUE_NAMES.put(new Integer(VALUE_fundS1), new ValueInfo("Capabilities.VALUE_fundS1", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_fundS2), new ValueInfo("Capabilities.VALUE_fundS2", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_fundS3), new ValueInfo("Capabilities.VALUE_fundS3", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_fundS4), new ValueInfo("Capabilities.VALUE_fundS4", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_fundS123), new ValueInfo("Capabilities.VALUE_fundS123", "VA"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUabs1), new ValueInfo("Capabilities.VALUE_fundUabs1", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUabs2), new ValueInfo("Capabilities.VALUE_fundUabs2", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUabs3), new ValueInfo("Capabilities.VALUE_fundUabs3", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUabs4), new ValueInfo("Capabilities.VALUE_fundUabs4", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUre1), new ValueInfo("Capabilities.VALUE_fundUre1", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUre2), new ValueInfo("Capabilities.VALUE_fundUre2", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUre3), new ValueInfo("Capabilities.VALUE_fundUre3", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUre4), new ValueInfo("Capabilities.VALUE_fundUre4", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUim1), new ValueInfo("Capabilities.VALUE_fundUim1", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUim2), new ValueInfo("Capabilities.VALUE_fundUim2", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUim3), new ValueInfo("Capabilities.VALUE_fundUim3", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundUim4), new ValueInfo("Capabilities.VALUE_fundUim4", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_fundAngle1), new ValueInfo("Capabilities.VALUE_fundAngle1", "deg"));
	    VALUE_NAMES.put(new Integer(VALUE_fundAngle2), new ValueInfo("Capabilities.VALUE_fundAngle2", "deg"));
	    VALUE_NAMES.put(new Integer(VALUE_fundAngle3), new ValueInfo("Capabilities.VALUE_fundAngle3", "deg"));
	    VALUE_NAMES.put(new Integer(VALUE_fundAngle4), new ValueInfo("Capabilities.VALUE_fundAngle4", "deg"));
	    VALUE_NAMES.put(new Integer(VALUE_THDU1), new ValueInfo("Capabilities.VALUE_THDU1", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_THDU2), new ValueInfo("Capabilities.VALUE_THDU2", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_THDU3), new ValueInfo("Capabilities.VALUE_THDU3", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_THDU4), new ValueInfo("Capabilities.VALUE_THDU4", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_THDI1), new ValueInfo("Capabilities.VALUE_THDI1", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_THDI2), new ValueInfo("Capabilities.VALUE_THDI2", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_THDI3), new ValueInfo("Capabilities.VALUE_THDI3", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_THDI4), new ValueInfo("Capabilities.VALUE_THDI4", "%"));
	    VALUE_NAMES.put(new Integer(VALUE_fundDPF123), new ValueInfo("Capabilities.VALUE_fundDPF123", "°"));

	    // Event ids get their own entries with the unit of the quantity they watch, voltage
	    // channels as "V" and current channels as "A".
	    VALUE_NAMES.put(new Integer(VALUE_EVT_U1), new ValueInfo("Capabilities.VALUE_EVT_U1", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_EVT_U2), new ValueInfo("Capabilities.VALUE_EVT_U2", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_EVT_U3), new ValueInfo("Capabilities.VALUE_EVT_U3", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_EVT_U4), new ValueInfo("Capabilities.VALUE_EVT_U4", "V"));
	    VALUE_NAMES.put(new Integer(VALUE_EVT_I1), new ValueInfo("Capabilities.VALUE_EVT_I1", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_EVT_I2), new ValueInfo("Capabilities.VALUE_EVT_I2", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_EVT_I3), new ValueInfo("Capabilities.VALUE_EVT_I3", "A"));
	    VALUE_NAMES.put(new Integer(VALUE_EVT_I4), new ValueInfo("Capabilities.VALUE_EVT_I4", "A"));

	    // The single transient id is registered with an empty unit.
	    VALUE_NAMES.put(new Integer(VALUE_TRANSIENT), new ValueInfo("Capabilities.VALUE_TRANSIENT", ""));

	    // Only each array block's base id becomes a key; element ids such as 1001 or 1905 are
	    // never put and are resolved through their base by the static lookups.
	    VALUE_NAMES.put(new Integer(ARRAY_harmIabs1), new ValueInfo("Capabilities.ARRAY_harmIabs1", "A"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmIabs2), new ValueInfo("Capabilities.ARRAY_harmIabs2", "A"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmIabs3), new ValueInfo("Capabilities.ARRAY_harmIabs3", "A"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmIabs4), new ValueInfo("Capabilities.ARRAY_harmIabs4", "A"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmIrel1), new ValueInfo("Capabilities.ARRAY_harmIrel1", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmIrel2), new ValueInfo("Capabilities.ARRAY_harmIrel2", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmIrel3), new ValueInfo("Capabilities.ARRAY_harmIrel3", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmIrel4), new ValueInfo("Capabilities.ARRAY_harmIrel4", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmUabs1), new ValueInfo("Capabilities.ARRAY_harmUabs1", "V"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmUabs2), new ValueInfo("Capabilities.ARRAY_harmUabs2", "V"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmUabs3), new ValueInfo("Capabilities.ARRAY_harmUabs3", "V"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmUabs4), new ValueInfo("Capabilities.ARRAY_harmUabs4", "V"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmUrel1), new ValueInfo("Capabilities.ARRAY_harmUrel1", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmUrel2), new ValueInfo("Capabilities.ARRAY_harmUrel2", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmUrel3), new ValueInfo("Capabilities.ARRAY_harmUrel3", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_harmUrel4), new ValueInfo("Capabilities.ARRAY_harmUrel4", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmIabs1), new ValueInfo("Capabilities.ARRAY_iharmIabs1", "A"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmIabs2), new ValueInfo("Capabilities.ARRAY_iharmIabs2", "A"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmIabs3), new ValueInfo("Capabilities.ARRAY_iharmIabs3", "A"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmIabs4), new ValueInfo("Capabilities.ARRAY_iharmIabs4", "A"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmIrel1), new ValueInfo("Capabilities.ARRAY_iharmIrel1", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmIrel2), new ValueInfo("Capabilities.ARRAY_iharmIrel2", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmIrel3), new ValueInfo("Capabilities.ARRAY_iharmIrel3", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmIrel4), new ValueInfo("Capabilities.ARRAY_iharmIrel4", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmUabs1), new ValueInfo("Capabilities.ARRAY_iharmUabs1", "V"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmUabs2), new ValueInfo("Capabilities.ARRAY_iharmUabs2", "V"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmUabs3), new ValueInfo("Capabilities.ARRAY_iharmUabs3", "V"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmUabs4), new ValueInfo("Capabilities.ARRAY_iharmUabs4", "V"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmUrel1), new ValueInfo("Capabilities.ARRAY_iharmUrel1", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmUrel2), new ValueInfo("Capabilities.ARRAY_iharmUrel2", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmUrel3), new ValueInfo("Capabilities.ARRAY_iharmUrel3", "%"));
	    VALUE_NAMES.put(new Integer(ARRAY_iharmUrel4), new ValueInfo("Capabilities.ARRAY_iharmUrel4", "%"));

    }

 /**
  * Builds a new model around this instance on every call; nothing is cached, so each caller gets
  * its own tree.
  */
 public ValuesTreeModel getValuesTreeModel()
  {
    return new ValuesTreeModel (this);
  }

 /**
  * Returns a new empty array on each call, so a plain Capabilities reports no registers at all.
  */
 public int[] getAvailableRegister()
  {
    return new int[0];
  }
 
 /**
  * Same empty default: no primary inputs are offered by a plain instance.
  */
 public int[]	getPrimaryInputs()
   {
     return new int[0];
   }

 /**
  * No primary modes are offered by a plain instance.
  */
 public int[] getPrimaryModes()
   {
     return new int[0];
   }

 /**
  * No auxiliary modes are offered by a plain instance.
  */
 public int[] getAuxModes()
   {
     return new int[0];
   }
 
 /**
  * A plain instance reports that file handling is not supported.
  */
 public boolean hasFileHandling()
   {
     return false;
   }
 
 /**
  * Maps a primary mode code to the bundle key of its display name and returns the text the shared
  * bundle holds for that key.
  */
 public static String getNameMeassuringModePrim(int modi)
   {
     String resource = null;

     switch(modi)
      {
	case MEASSURING_MODE_PRIM_LL:
	  resource = "DeviceModeConfigPanel.ModusLL";
	  break;
	// This last case has no break; that is harmless only while it stays last, so a case added
	// below it needs a break here first.
	case MEASSURING_MODE_PRIM_LN:
	  resource = "DeviceModeConfigPanel.ModusLN";
      }
     // The bundle lookup runs once, after the switch, with whichever key the matching case chose.
     return Global.getResourceBundle().getString(resource);
   }

 /**
  * Maps exactly one input bit to the bundle key of its name; a value with several bits set matches
  * no case.
  */
 public static String getNameMeassuringInput(int input)
   {
     String resource = null;

     switch(input)
      {
	case MEASSURING_INPUT_PRIM_4W3M:
	  resource = "DeviceModeConfigPanel.4w3m";
	  break;
	case MEASSURING_INPUT_PRIM_4W2M:
	  resource = "DeviceModeConfigPanel.4w2m";
	  break;
	case MEASSURING_INPUT_PRIM_4W2U:
	  resource = "DeviceModeConfigPanel.4w2u";
	  break;
	case MEASSURING_INPUT_PRIM_4W2I:
	  resource = "DeviceModeConfigPanel.4w2i";
	  break;
	case MEASSURING_INPUT_PRIM_3W3M:
	  resource = "DeviceModeConfigPanel.3w3m";
	  break;
	case MEASSURING_INPUT_PRIM_3W2M:
	  resource = "DeviceModeConfigPanel.3w2m";
	  break;
	case MEASSURING_INPUT_PRIM_3W2U:
	  resource = "DeviceModeConfigPanel.3w2u";
	  break;
	case MEASSURING_INPUT_PRIM_3W2I:
	  resource = "DeviceModeConfigPanel.3w2i";
	  break;
	case MEASSURING_INPUT_PRIM_1P2W:
	  resource = "DeviceModeConfigPanel.1p2w";
	  break;
	// Last case without a break; a new input added after it needs a break here so this case does
	// not fall into it.
	case MEASSURING_INPUT_PRIM_2P3W:
	  resource = "DeviceModeConfigPanel.2p3w";
      }
     // Single lookup of the chosen key in the shared bundle.
     return Global.getResourceBundle().getString(resource);
   }

 /**
  * Maps an auxiliary mode code 1..6 to the bundle key of its name and returns the bundle's text
  * for it.
  */
 public static String getNameMeassuringModeAux(int modi)
   {
     String resource = null;

     switch(modi)
      {
	case MEASSURING_MODE_AUX_2W1M:
	  resource = "DeviceModeConfigPanel.2w1m";
	  break;
	case MEASSURING_MODE_AUX_3W1M:
	  resource = "DeviceModeConfigPanel.3w1m";
	  break;
	case MEASSURING_MODE_AUX_4W1M:
	  resource = "DeviceModeConfigPanel.4w1m";
	  break;
	case MEASSURING_MODE_AUX_SUM_U:
	  resource = "DeviceModeConfigPanel.Sumu";
	  break;
	case MEASSURING_MODE_AUX_SUM_I:
	  resource = "DeviceModeConfigPanel.Sumi";
	  break;
	// Last case without a break, as in the other two switches; add a break before appending
	// another case.
	case MEASSURING_MODE_AUX_SUM:
	  resource = "DeviceModeConfigPanel.Sum";
      }
     // Same bundle lookup pattern as for the primary modes and inputs.
     return Global.getResourceBundle().getString(resource);
  }

 /**
  * Resolves an id to a display name by range: below ARRAY_START by direct lookup, in the array
  * range by the block base plus a 1-based element number, and from DEVICE_DEPENDENT_START on just
  * the id's digits.
  */
 static public  String getRegisterNameLong(int register)
   {
     // Starting from the empty string lets Name + register turn an int into its decimal text, e.g.
     // 10005 becomes "10005".
     String Name = "";

     //Multi-Channel-Register:
     if(register < ARRAY_START)
      {
        // Direct lookup covers multi-channel, event and transient ids alike, since all lie below
        // 1000.
        ValueInfo info = (ValueInfo) VALUE_NAMES.get(new Integer(register));
        // Ids below 1000 without an entry, such as 300 or a negative id, skip the bundle and come
        // back as their number, e.g. "300".
        if(info != null)
         {
	   String resource = info.Resource;
	   // For VALUE_I1 (5) the bundle key asked for is "Capabilities.VALUE_I1_LONG".
	   Name = Global.getResourceBundle().getString(resource + "_LONG");
         }
	else Name = Name + register;
       }
     //Arrays:
     else if(register < DEVICE_DEPENDENT_START)
      {
        // Worked example: 1405 % 100 is 5, so the base is 1400 (ARRAY_harmIrel1). The base must be
        // a registered block start, which holds only for ids below ARRAY_END (4200).
        String resource = ((ValueInfo) VALUE_NAMES.get(new Integer(register - (register % 100)))).Resource;
        String name = Global.getResourceBundle().getString(resource + "_LONG");
        // Element numbers shown to the user are 1-based: 1405 has remainder 5 and is labelled "6.
        // " followed by the long name of ARRAY_harmIrel1.
        Name = (register % 100 + 1) + ". " + name;
      }
   //Device dependent registers:
    else
      Name = Name + register;
 
         // The result is never null: either bundle text, a numbered array label, or the id's
         // digits.
         return Name;
    }

 /**
  * Returns the unit string for an id using the same ranges and the same block-base rule as
  * getRegisterNameLong, e.g. 1805 goes to base 1800 (ARRAY_harmUabs1) and yields "V".
  */
 public static String getRegisterUnit(int register)
  {
    // Device-dependent ids (10000 and up) take neither branch and keep this empty unit. Unlike the
    // name lookup, the branch below 1000 has no null check, so the id must have an entry in
    // VALUE_NAMES.
    String unit = "";
           
     //Multi-Channel-Register:
     if(register < ARRAY_START)
       unit = ((ValueInfo) VALUE_NAMES.get(new Integer(register))).Unit;
     //Arrays:
     else if(register < DEVICE_DEPENDENT_START)
       unit = ((ValueInfo) VALUE_NAMES.get(new Integer(register - (register % 100)))).Unit;
         
     // Ids from DEVICE_DEPENDENT_START upward return ""; every other id returns the unit stored
     // with its own entry or with its array block's base.
     return unit;
   }

/**
 * Declared without static, so it is an inner class: each ValueInfo keeps a reference to the
 * Capabilities instance whose constructor created it, and that holds for every entry in
 * VALUE_NAMES.
 */
class ValueInfo
 {
   /**
    * Stores the two strings as given; no null check or trimming is done.
    */
   public ValueInfo(String res, String u)
     {
       Resource = res;
       Unit = u;
     }

     /**
      * Bundle key without the "_LONG" suffix; getRegisterNameLong adds that suffix before looking
      * it up.
      */
     public String Resource;
     /**
      * Unit text shown beside a value, e.g. "V", "A", "%", or "" when no unit is stored.
      */
     public String Unit;
  }
}

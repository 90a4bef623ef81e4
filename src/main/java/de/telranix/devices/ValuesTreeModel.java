/*
 * Builds the Swing tree of measurement registers that the user picks from: fixed categories
 * (voltage, current, frequency, power and the harmonic families) hold leaves, and each leaf
 * carries one register number. The constructor first builds the full catalogue with createGroups,
 * which also files every leaf in m_Leafs by its register number. It then marks leaves as used,
 * either from the registers a Capabilities object reports or from the names a device's value bag
 * lists for the chosen mode. In the bag case it also adds a group of device-specific leaves.
 * Finally crop prunes unused leaves and any category left empty, and the TreeModel methods only
 * read the resulting Group child lists.
 */
package de.telranix.devices;

import de.telranix.tools.ResourceTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Every node handed to Swing is a Group, and each TreeModel method casts its argument to Group.
 * The tree is fixed once the constructor returns, because none of the model methods below change
 * it.
 */
public class ValuesTreeModel implements TreeModel {
	/**
	 * The mode picks which value-bag list marks leaves as used; only these two values are handled
	 * by the constructor's switch.
	 */
	public static final int MODE_VALUES = 1;

	public static final int MODE_HISTOGRAMS = 2;

	/**
	 * One node type serves both roles: a register number of -1 makes it a category, and a number
	 * of 0 or more makes it a leaf.
	 */
	public class Group {
		String m_Name;
		int m_RegisterNumber;
		/**
		 * Children in display order; getChild and getIndexOfChild index this list directly.
		 */
		List m_Childs;
		/**
		 * Only consulted for leaves; a category's usedness comes from whether it still has
		 * children.
		 */
		boolean m_IsUsed;

		public Group(String name) {
			// The -1 register number is what makes isLeaf return false and makes isUsed look at
			// the children instead of m_IsUsed.
			this(name, -1);
		}

		public Group(String name, int registerNumber) {
			m_Name = name;
			m_Childs = new ArrayList(4);
			m_RegisterNumber = registerNumber;
			m_IsUsed = false;
		}

		public void add(Group child) {
			m_Childs.add(child);
		}

		public int getRegisterNumber() {
			return m_RegisterNumber;
		}

		public List getChilds() {
			return m_Childs;
		}

		public String getName() {
			return m_Name;
		}

		public void setUsed() {
			m_IsUsed = true;
		}

		/**
		 * A category counts as used while it has at least one child, and a leaf only after
		 * setUsed. Because of this, the answer for a category changes as crop removes its
		 * children.
		 */
		public boolean isUsed() {
			boolean used = false;

			if (m_RegisterNumber < 0) {
				if (m_Childs.size() > 0) {
					used = true;
				}
			} else {
				used = m_IsUsed;
			}

			return used;
		}

		/**
		 * Prunes post-order: each child is cropped before it is tested, so a category whose leaves
		 * were all removed now reports unused and is removed by its parent in the same pass. For
		 * example, a crest-factor category with four unmarked leaves loses all four and is then
		 * dropped from its voltage parent. Removal goes through the iterator, which is the only
		 * way to delete during this loop without a ConcurrentModificationException. The node crop
		 * is called on is never removed itself.
		 */
		public void crop() {
			Iterator it = m_Childs.iterator();
			while (it.hasNext()) {
				Group child = (Group) it.next();
				child.crop();
				if (! child.isUsed()) {
					it.remove();
				}
			}
		}

		/**
		 * Collects the register numbers of every leaf in this subtree, in tree order, into a plain
		 * int array. On a category whose children are leaves 5 and 7, it returns [5, 7]. On a
		 * category with no leaves, it returns an empty array.
		 */
		public int[] getRegisters() {
			List tmp = new ArrayList();
			internalGetRegisters(tmp);

			int[] result = new int[tmp.size()];
			Iterator it = tmp.iterator();
			int i = 0;
			while (it.hasNext()) {
				result[i] = ((Integer) it.next()).intValue();
				i++;
			}

			return result;
		}

		/**
		 * Depth-first recursion: all children are visited before this node's own number is added,
		 * and only numbers of 0 or more are added, so categories contribute nothing.
		 */
		private void internalGetRegisters(List registers) {
			Iterator it = m_Childs.iterator();
			while (it.hasNext()) {
				((Group) it.next()).internalGetRegisters(registers);
			}

			if (m_RegisterNumber >= 0) {
				registers.add(new Integer(m_RegisterNumber));
			}
		}

		public String toString() {
			return m_Name;
		}
	}

	private List m_TreeModelListener;
	/**
	 * Set only by the capabilities constructor and null in the value-bag case; that null is what
	 * selects the bag branch below.
	 */
	private Capabilities m_Capabilities;
	/**
	 * Bag and device for the chosen bag number; both stay null when no device list is passed.
	 */
	private IValueBag m_ValueBag;
	private Map m_Groups;
	private Group m_Root;
	/**
	 * Direct lookup from register number to the leaf created for it in createGroups.
	 * Device-specific leaves are not entered here.
	 */
	private Group[] m_Leafs;
	private IDevice m_Device;
	/**
	 * One of the MODE_ constants, or 0 from the capabilities constructor, where it is not read.
	 */
	private int m_Mode;

	public ValuesTreeModel(Capabilities capabilities) {
		// A device list of null and a bag number of -1 make the constructor take the capabilities
		// branch.
		this(capabilities, null, -1, 0);
	}

	public ValuesTreeModel(IDeviceList devices, int bagNumber, int mode) {
		// With null capabilities, the constructor takes the value-bag branch, so devices must not
		// be null and mode must be MODE_VALUES or MODE_HISTOGRAMS.
		this(null, devices, bagNumber, mode);
	}

	protected ValuesTreeModel(Capabilities capabilities, IDeviceList devices, int bagNumber, int mode) {
		m_Capabilities = capabilities;
		// When devices is null, m_ValueBag and m_Device stay null. The branch below that uses them
		// is only reached when capabilities is also null, so callers supply at least one of the
		// two.
		if (devices != null) {
			m_ValueBag = devices.getValueBag(bagNumber);
			m_Device = devices.get(bagNumber);
		}
		m_Mode = mode;

		m_TreeModelListener = new ArrayList(2);
		// The array is sized so that every register number used by createGroups can index it
		// directly. A number outside 0 to 20999 would throw ArrayIndexOutOfBoundsException.
		m_Leafs = new Group[21000];

		// This must run before the marking below, because the marking looks leaves up in m_Leafs.
		createGroups();

		if (m_Capabilities != null) {
			int[] r = m_Capabilities.getAvailableRegister();
			for (int i = 0; i < r.length; i++) {
				// An available register with no predefined leaf is skipped silently; it gets no
				// node.
				if (m_Leafs[r[i]] != null) {
					m_Leafs[r[i]].setUsed();
				}
			}
		} else {
			List bagNames = null;
			// For any mode other than the two constants, bagNames stays null and the iteration
			// below fails, so the mode is a precondition.
			switch (m_Mode) {
			case MODE_VALUES:
				bagNames = m_ValueBag.getValuesInformation();
				break;
			case MODE_HISTOGRAMS:
				bagNames = m_ValueBag.getHistogramsInformation();
				break;
			}

			// Always added to the root; if no device-specific register turns up, it stays empty
			// and crop removes it.
			Group deviceSpecific = new Group(ResourceTools.getString("Values.DeviceSpecific"));
			m_Root.add(deviceSpecific);

			// Starts at -1 so the first entry is never taken for a repeat.
			int lastNumber = -1;
			Iterator it = bagNames.iterator();
			while (it.hasNext()) {
				IValueBag.NameInformation ni = (IValueBag.NameInformation) it.next();
				int number = ni.name;
				// Only back-to-back repeats are skipped. For the names 5, 5, 7, the number 5 is
				// handled once; a repeat separated by another number is handled again, which would
				// add a second device-specific leaf.
				if (number == lastNumber) {
					continue;
				}

				lastNumber = number;
				// Negative numbers have no slot and are ignored. Any number of 21000 or more would
				// index past the end of m_Leafs here, before the device-specific test.
				if ((number >= 0) && (m_Leafs[number] != null)) {
					m_Leafs[number].setUsed();
				}
				// register numbers from 10000 on are device specific and get their own leaf
				if (number >= Capabilities.DEVICE_DEPENDENT_START) {
					// The leaf is labelled with the name the device gives for this number and is
					// marked used at once, so crop keeps it.
					Group g = new Group(m_Device.getNameForID(number), number);
					g.setUsed();
					deviceSpecific.add(g);
				}
			}
		}

		// This must come last, after every leaf that will be kept has been marked; otherwise
		// marked leaves would already have been pruned.
		m_Root.crop();
	}

	/**
	 * Builds the full, unpruned catalogue: categories are attached with Group.add, and leaves go
	 * through add so that m_Leafs can find them. Categories of the same kind reuse the same phase
	 * labels l1 to l4, l21, l32, l13 and the sum labels.
	 */
	private void createGroups() {
		m_Root = new Group("Root");

		Group voltage = new Group(ResourceTools.getString("Values.Voltage"));
		m_Root.add(voltage);

		String l1 = ResourceTools.getString("Values.L1");
		String l2 = ResourceTools.getString("Values.L2");
		String l3 = ResourceTools.getString("Values.L3");
		String l4 = ResourceTools.getString("Values.L4");
		String l13 = ResourceTools.getString("Values.L13");
		String l21 = ResourceTools.getString("Values.L21");
		String l32 = ResourceTools.getString("Values.L32");
		String l13sum = ResourceTools.getString("Values.SUML13");
		String l14sum = ResourceTools.getString("Values.SUML14");

		Group voltageEffective = new Group(ResourceTools.getString("Values.Effective"));
		// The category itself goes in through Group.add, not this.add, because its register number
		// -1 would be an invalid index into m_Leafs.
		voltage.add(voltageEffective);
		add(voltageEffective, new Group(l1, Capabilities.VALUE_U1));
		add(voltageEffective, new Group(l2, Capabilities.VALUE_U2));
		add(voltageEffective, new Group(l3, Capabilities.VALUE_U3));
		add(voltageEffective, new Group(l4, Capabilities.VALUE_U4));
		add(voltageEffective, new Group(l21, Capabilities.VALUE_U21));
		add(voltageEffective, new Group(l32, Capabilities.VALUE_U32));
		add(voltageEffective, new Group(l13, Capabilities.VALUE_U13));

		Group voltageCrestfactor = new Group(ResourceTools.getString("Values.Crestfactor"));
		voltage.add(voltageCrestfactor);
		add(voltageCrestfactor, new Group(l1, Capabilities.VALUE_Ucf1));
		add(voltageCrestfactor, new Group(l2, Capabilities.VALUE_Ucf2));
		add(voltageCrestfactor, new Group(l3, Capabilities.VALUE_Ucf3));
		add(voltageCrestfactor, new Group(l4, Capabilities.VALUE_Ucf4));

		Group voltageNegPeak = new Group(ResourceTools.getString("Values.NegPeak"));
		voltage.add(voltageNegPeak);
		add(voltageNegPeak, new Group(l1, Capabilities.VALUE_Upkn1));
		add(voltageNegPeak, new Group(l2, Capabilities.VALUE_Upkn2));
		add(voltageNegPeak, new Group(l3, Capabilities.VALUE_Upkn3));
		add(voltageNegPeak, new Group(l4, Capabilities.VALUE_Upkn4));

		Group voltagePosPeak = new Group(ResourceTools.getString("Values.PosPeak"));
		voltage.add(voltagePosPeak);
		add(voltagePosPeak, new Group(l1, Capabilities.VALUE_Upkp1));
		add(voltagePosPeak, new Group(l2, Capabilities.VALUE_Upkp2));
		add(voltagePosPeak, new Group(l3, Capabilities.VALUE_Upkp3));
		add(voltagePosPeak, new Group(l4, Capabilities.VALUE_Upkp4));

		Group voltagePeak2Peak = new Group(ResourceTools.getString("Values.Peak2Peak"));
		voltage.add(voltagePeak2Peak);
		add(voltagePeak2Peak, new Group(l1, Capabilities.VALUE_Uptp1));
		add(voltagePeak2Peak, new Group(l2, Capabilities.VALUE_Uptp2));
		add(voltagePeak2Peak, new Group(l3, Capabilities.VALUE_Uptp3));
		add(voltagePeak2Peak, new Group(l4, Capabilities.VALUE_Uptp4));
		// Ende von Spannung

		Group current = new Group(ResourceTools.getString("Values.Current"));
		m_Root.add(current);

		Group currentEffective = new Group(ResourceTools.getString("Values.Effective"));
		current.add(currentEffective);
		add(currentEffective, new Group(l1, Capabilities.VALUE_I1));
		add(currentEffective, new Group(l2, Capabilities.VALUE_I2));
		add(currentEffective, new Group(l3, Capabilities.VALUE_I3));
		add(currentEffective, new Group(l4, Capabilities.VALUE_I4));
		add(currentEffective, new Group(l13sum, Capabilities.VALUE_SUMI123));
		add(currentEffective, new Group(l14sum, Capabilities.VALUE_SUMI1234));

		Group currentCrestfactor = new Group(ResourceTools.getString("Values.Crestfactor"));
		current.add(currentCrestfactor);
		add(currentCrestfactor, new Group(l1, Capabilities.VALUE_Icf1));
		add(currentCrestfactor, new Group(l2, Capabilities.VALUE_Icf2));
		add(currentCrestfactor, new Group(l3, Capabilities.VALUE_Icf3));
		add(currentCrestfactor, new Group(l4, Capabilities.VALUE_Icf4));

		Group currentNegPeak = new Group(ResourceTools.getString("Values.NegPeak"));
		current.add(currentNegPeak);
		add(currentNegPeak, new Group(l1, Capabilities.VALUE_Ipkn1));
		add(currentNegPeak, new Group(l2, Capabilities.VALUE_Ipkn2));
		add(currentNegPeak, new Group(l3, Capabilities.VALUE_Ipkn3));
		add(currentNegPeak, new Group(l4, Capabilities.VALUE_Ipkn4));

		Group currentPosPeak = new Group(ResourceTools.getString("Values.PosPeak"));
		current.add(currentPosPeak);
		add(currentPosPeak, new Group(l1, Capabilities.VALUE_Ipkp1));
		add(currentPosPeak, new Group(l2, Capabilities.VALUE_Ipkp2));
		add(currentPosPeak, new Group(l3, Capabilities.VALUE_Ipkp3));
		add(currentPosPeak, new Group(l4, Capabilities.VALUE_Ipkp4));

		Group currentPeak2Peak = new Group(ResourceTools.getString("Values.Peak2Peak"));
		current.add(currentPeak2Peak);
		add(currentPeak2Peak, new Group(l1, Capabilities.VALUE_Iptp1));
		add(currentPeak2Peak, new Group(l2, Capabilities.VALUE_Iptp2));
		add(currentPeak2Peak, new Group(l3, Capabilities.VALUE_Iptp3));
		add(currentPeak2Peak, new Group(l4, Capabilities.VALUE_Iptp4));
		// Ende Strom

		String frequency = Capabilities.getRegisterNameLong(Capabilities.VALUE_FREQUENCY);
		Group freq = new Group(frequency);
		m_Root.add(freq);
		// The only leaf under its category, so crop removes the whole frequency branch when this
		// register is not marked.
		add(freq, new Group(frequency, Capabilities.VALUE_FREQUENCY));
		// Ende Frequenz

		Group power = new Group(ResourceTools.getString("Values.Power"));
		m_Root.add(power);

		Group powerReal = new Group(ResourceTools.getString("Values.Real"));
		power.add(powerReal);
		add(powerReal, new Group(l1, Capabilities.VALUE_P1));
		add(powerReal, new Group(l2, Capabilities.VALUE_P2));
		add(powerReal, new Group(l3, Capabilities.VALUE_P3));
		add(powerReal, new Group(l4, Capabilities.VALUE_P4));
		add(powerReal, new Group(l13sum, Capabilities.VALUE_SUMP123));

		Group powerApparent = new Group(ResourceTools.getString("Values.Apparent"));
		power.add(powerApparent);
		add(powerApparent, new Group(l1, Capabilities.VALUE_S1));
		add(powerApparent, new Group(l2, Capabilities.VALUE_S2));
		add(powerApparent, new Group(l3, Capabilities.VALUE_S3));
		add(powerApparent, new Group(l4, Capabilities.VALUE_S4));
		add(powerApparent, new Group(l13sum, Capabilities.VALUE_SUMS123));

		Group powerReactive = new Group(ResourceTools.getString("Values.Reactive"));
		power.add(powerReactive);
		add(powerReactive, new Group(l1, Capabilities.VALUE_fundQ1));
		add(powerReactive, new Group(l2, Capabilities.VALUE_fundQ2));
		add(powerReactive, new Group(l3, Capabilities.VALUE_fundQ3));
		add(powerReactive, new Group(l4, Capabilities.VALUE_fundQ4));
		add(powerReactive, new Group(l13sum, Capabilities.VALUE_fundQ123));

		Group powerCosPhi = new Group(ResourceTools.getString("Values.CosPhi"));
		power.add(powerCosPhi);
		add(powerCosPhi, new Group(l1, Capabilities.VALUE_fundDPF1));
		add(powerCosPhi, new Group(l2, Capabilities.VALUE_fundDPF2));
		add(powerCosPhi, new Group(l3, Capabilities.VALUE_fundDPF3));
		add(powerCosPhi, new Group(l4, Capabilities.VALUE_fundDPF4));
		add(powerCosPhi, new Group(l13sum, Capabilities.VALUE_fundDPF123));

		Group powerAngle = new Group(ResourceTools.getString("Values.Angle"));
		power.add(powerAngle);
		add(powerAngle, new Group(l1, Capabilities.VALUE_fundAngle1));
		add(powerAngle, new Group(l2, Capabilities.VALUE_fundAngle2));
		add(powerAngle, new Group(l3, Capabilities.VALUE_fundAngle3));
		add(powerAngle, new Group(l4, Capabilities.VALUE_fundAngle4));
		// Ende Leistung

		Group harmIabs = new Group(ResourceTools.getString("Capabilities.VALUE_harmIabs"));
		m_Root.add(harmIabs);

		Group harmIabsl1 = new Group(l1);
		harmIabs.add(harmIabsl1);
		// Adds 100 consecutive registers, base + 0 through base + 99, each labelled with its own
		// long name. The same pattern repeats for every phase of every harmonic family below.
		for (int i = 0; i < 100; i++) {
			add(harmIabsl1, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmIabs1 + i), Capabilities.ARRAY_harmIabs1 + i));
		}

		Group harmIabsl2 = new Group(l2);
		harmIabs.add(harmIabsl2);
		for (int i = 0; i < 100; i++) {
			add(harmIabsl2, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmIabs2 + i), Capabilities.ARRAY_harmIabs2 + i));
		}

		Group harmIabsl3 = new Group(l3);
		harmIabs.add(harmIabsl3);
		for (int i = 0; i < 100; i++) {
			add(harmIabsl3, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmIabs3 + i), Capabilities.ARRAY_harmIabs3 + i));
		}

		Group harmIabsl4 = new Group(l4);
		harmIabs.add(harmIabsl4);
		for (int i = 0; i < 100; i++) {
			add(harmIabsl4, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmIabs4 + i), Capabilities.ARRAY_harmIabs4 + i));
		}

		Group harmIrel = new Group(ResourceTools.getString("Capabilities.VALUE_harmIrel"));
		m_Root.add(harmIrel);

		Group harmIrell1 = new Group(l1);
		harmIrel.add(harmIrell1);
		for (int i = 0; i < 100; i++) {
			add(harmIrell1, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmIrel1 + i), Capabilities.ARRAY_harmIrel1 + i));
		}

		Group harmIrell2 = new Group(l2);
		harmIrel.add(harmIrell2);
		for (int i = 0; i < 100; i++) {
			add(harmIrell2, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmIrel2 + i), Capabilities.ARRAY_harmIrel2 + i));
		}

		Group harmIrell3 = new Group(l3);
		harmIrel.add(harmIrell3);
		for (int i = 0; i < 100; i++) {
			add(harmIrell3, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmIrel3 + i), Capabilities.ARRAY_harmIrel3 + i));
		}

		Group harmIrell4 = new Group(l4);
		harmIrel.add(harmIrell4);
		for (int i = 0; i < 100; i++) {
			add(harmIrell4, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmIrel4 + i), Capabilities.ARRAY_harmIrel4 + i));
		}

		Group harmUabs = new Group(ResourceTools.getString("Capabilities.VALUE_harmUabs"));
		m_Root.add(harmUabs);

		Group harmUabsl1 = new Group(l1);
		harmUabs.add(harmUabsl1);
		for (int i = 0; i < 100; i++) {
			add(harmUabsl1, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmUabs1 + i), Capabilities.ARRAY_harmUabs1 + i));
		}

		Group harmUabsl2 = new Group(l2);
		harmUabs.add(harmUabsl2);
		for (int i = 0; i < 100; i++) {
			add(harmUabsl2, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmUabs2 + i), Capabilities.ARRAY_harmUabs2 + i));
		}

		Group harmUabsl3 = new Group(l3);
		harmUabs.add(harmUabsl3);
		for (int i = 0; i < 100; i++) {
			add(harmUabsl3, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmUabs3 + i), Capabilities.ARRAY_harmUabs3 + i));
		}

		Group harmUabsl4 = new Group(l4);
		harmUabs.add(harmUabsl4);
		for (int i = 0; i < 100; i++) {
			add(harmUabsl4, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmUabs4 + i), Capabilities.ARRAY_harmUabs4 + i));
		}

		Group harmUrel = new Group(ResourceTools.getString("Capabilities.VALUE_harmUrel"));
		m_Root.add(harmUrel);

		Group harmUrell1 = new Group(l1);
		harmUrel.add(harmUrell1);
		for (int i = 0; i < 100; i++) {
			add(harmUrell1, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmUrel1 + i), Capabilities.ARRAY_harmUrel1 + i));
		}

		Group harmUrell2 = new Group(l2);
		harmUrel.add(harmUrell2);
		for (int i = 0; i < 100; i++) {
			add(harmUrell2, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmUrel2 + i), Capabilities.ARRAY_harmUrel2 + i));
		}

		Group harmUrell3 = new Group(l3);
		harmUrel.add(harmUrell3);
		for (int i = 0; i < 100; i++) {
			add(harmUrell3, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmUrel3 + i), Capabilities.ARRAY_harmUrel3 + i));
		}

		Group harmUrell4 = new Group(l4);
		harmUrel.add(harmUrell4);
		for (int i = 0; i < 100; i++) {
			add(harmUrell4, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_harmUrel4 + i), Capabilities.ARRAY_harmUrel4 + i));
		}

		Group iharmIabs = new Group(ResourceTools.getString("Capabilities.VALUE_iharmIabs"));
		m_Root.add(iharmIabs);

		Group iharmIabsl1 = new Group(l1);
		iharmIabs.add(iharmIabsl1);
		for (int i = 0; i < 100; i++) {
			add(iharmIabsl1, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmIabs1 + i), Capabilities.ARRAY_iharmIabs1 + i));
		}

		Group iharmIabsl2 = new Group(l2);
		iharmIabs.add(iharmIabsl2);
		for (int i = 0; i < 100; i++) {
			add(iharmIabsl2, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmIabs2 + i), Capabilities.ARRAY_iharmIabs2 + i));
		}

		Group iharmIabsl3 = new Group(l3);
		iharmIabs.add(iharmIabsl3);
		for (int i = 0; i < 100; i++) {
			add(iharmIabsl3, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmIabs3 + i), Capabilities.ARRAY_iharmIabs3 + i));
		}

		Group iharmIabsl4 = new Group(l4);
		iharmIabs.add(iharmIabsl4);
		for (int i = 0; i < 100; i++) {
			add(iharmIabsl4, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmIabs4 + i), Capabilities.ARRAY_iharmIabs4 + i));
		}

		Group iharmIrel = new Group(ResourceTools.getString("Capabilities.VALUE_iharmIrel"));
		m_Root.add(iharmIrel);

		Group iharmIrell1 = new Group(l1);
		iharmIrel.add(iharmIrell1);
		for (int i = 0; i < 100; i++) {
			add(iharmIrell1, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmIrel1 + i), Capabilities.ARRAY_iharmIrel1 + i));
		}

		Group iharmIrell2 = new Group(l2);
		iharmIrel.add(iharmIrell2);
		for (int i = 0; i < 100; i++) {
			add(iharmIrell2, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmIrel2 + i), Capabilities.ARRAY_iharmIrel2 + i));
		}

		Group iharmIrell3 = new Group(l3);
		iharmIrel.add(iharmIrell3);
		for (int i = 0; i < 100; i++) {
			add(iharmIrell3, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmIrel3 + i), Capabilities.ARRAY_iharmIrel3 + i));
		}

		Group iharmIrell4 = new Group(l4);
		iharmIrel.add(iharmIrell4);
		for (int i = 0; i < 100; i++) {
			add(iharmIrell4, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmIrel4 + i), Capabilities.ARRAY_iharmIrel4 + i));
		}

		Group iharmUabs = new Group(ResourceTools.getString("Capabilities.VALUE_iharmUabs"));
		m_Root.add(iharmUabs);

		Group iharmUabsl1 = new Group(l1);
		iharmUabs.add(iharmUabsl1);
		for (int i = 0; i < 100; i++) {
			add(iharmUabsl1, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmUabs1 + i), Capabilities.ARRAY_iharmUabs1 + i));
		}

		Group iharmUabsl2 = new Group(l2);
		iharmUabs.add(iharmUabsl2);
		for (int i = 0; i < 100; i++) {
			add(iharmUabsl2, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmUabs2 + i), Capabilities.ARRAY_iharmUabs2 + i));
		}

		Group iharmUabsl3 = new Group(l3);
		iharmUabs.add(iharmUabsl3);
		for (int i = 0; i < 100; i++) {
			add(iharmUabsl3, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmUabs3 + i), Capabilities.ARRAY_iharmUabs3 + i));
		}

		Group iharmUabsl4 = new Group(l4);
		iharmUabs.add(iharmUabsl4);
		for (int i = 0; i < 100; i++) {
			add(iharmUabsl4, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmUabs4 + i), Capabilities.ARRAY_iharmUabs4 + i));
		}

		Group iharmUrel = new Group(ResourceTools.getString("Capabilities.VALUE_iharmUrel"));
		m_Root.add(iharmUrel);

		Group iharmUrell1 = new Group(l1);
		iharmUrel.add(iharmUrell1);
		for (int i = 0; i < 100; i++) {
			add(iharmUrell1, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmUrel1 + i), Capabilities.ARRAY_iharmUrel1 + i));
		}

		Group iharmUrell2 = new Group(l2);
		iharmUrel.add(iharmUrell2);
		for (int i = 0; i < 100; i++) {
			add(iharmUrell2, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmUrel2 + i), Capabilities.ARRAY_iharmUrel2 + i));
		}

		Group iharmUrell3 = new Group(l3);
		iharmUrel.add(iharmUrell3);
		for (int i = 0; i < 100; i++) {
			add(iharmUrell3, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmUrel3 + i), Capabilities.ARRAY_iharmUrel3 + i));
		}

		Group iharmUrell4 = new Group(l4);
		iharmUrel.add(iharmUrell4);
		for (int i = 0; i < 100; i++) {
			add(iharmUrell4, new Group(Capabilities.getRegisterNameLong(Capabilities.ARRAY_iharmUrel4 + i), Capabilities.ARRAY_iharmUrel4 + i));
		}
	}

	/**
	 * Attaches a leaf and files it in m_Leafs under its register number. If two leaves share a
	 * number, the later one takes the slot and the earlier one can no longer be marked.
	 */
	private void add(Group g, Group leaf) {
		g.add(leaf);
		m_Leafs[leaf.getRegisterNumber()] = leaf;
	}

	public void addTreeModelListener(TreeModelListener l) {
		// Listeners are only stored, since the tree does not change after construction.
		m_TreeModelListener.add(l);
	}

	public Object getChild(Object parent, int index) {
		// The index must be within the child count, or the list throws IndexOutOfBoundsException.
		return ((Group) parent).getChilds().get(index);
	}

	public int getChildCount(Object parent) {
		return ((Group) parent).getChilds().size();
	}

	public int getIndexOfChild(Object parent, Object child) {
		// Compares children by identity, so it finds a child only when given the very Group
		// instance from this tree.
		int i = 0;
		Iterator it = ((Group) parent).getChilds().iterator();

		while (it.hasNext()) {
			if (it.next() == child) {
				return i;
			}
			i++;
		}

		// A child that is not found gives 0, the same answer as for the first child.
		return 0;
	}

	public Object getRoot() {
		return m_Root;
	}

	public boolean isLeaf(Object node) {
		// Decided by the register number rather than the child count, so the root with no children
		// left after crop is still shown as a category.
		return ((Group) node).getRegisterNumber() >= 0;
	}

	public void removeTreeModelListener(TreeModelListener l) {
		m_TreeModelListener.remove(l);
	}

	/**
	 * Nodes are not editable, so edits from the tree are ignored.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}
}

/*
 * Vi: ts=4
 */

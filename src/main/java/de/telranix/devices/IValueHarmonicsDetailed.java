package de.telranix.devices;

import java.util.List;

// Zusätzliche Infos über die Harmonischen, wie zB die Spektren über die Zeit hinweg.
public interface IValueHarmonicsDetailed extends IValueHarmonics {
	
	// Gibt ein IValueArray zurück, welches die n-te Harmonische über die Zeit hinweg trägt (wie sie im normalen ValueFile vorkommt).
	public List getHarmonicOverTime(int n); // returns IValueArray
}

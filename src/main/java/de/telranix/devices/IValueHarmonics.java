package de.telranix.devices;

//  IValueHarmonics wird von IValue abgeleitet, da es einen konstanten Zeitstempel benötigt
//  und getValue(int) (entspricht getHarmonic) darf nicht 0 zurückliefern wenn die Harmonische
//  nicht gefunden wurde.
public interface IValueHarmonics extends IValue {
	
	/**
	 * Gibt die n-te Harmonische zurück.
	 */
	public double getHarmonic(int n);
	
	/**
	 * Anzahl der Harmonischen, entspricht size() einer Liste.
	 */
	public int size();
	
	/**
	 * Gibt an, ob es sich um Zwischenharmonische handelt.
	 * Wenn es sich um Zwischenharmonische handelt, muss als Kriterium gelten müssen,
	 * dass sich Harmonische in einem Abstand von n*0,5 befinden müssen.
	 */
	public boolean isInterharmonic();

}

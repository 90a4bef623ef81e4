package de.telranix.devices.umg510;

/**
 * Fehler, der beim Ausführen eines Befehls auftritt
 */
class CommandError extends Exception
{
	// intentionally empty
}

/*
 * Checked exception with no message; it defines only a no-argument constructor.
 */
package de.telranix.mod_tcp;

class TransactionIDWrong extends Exception {
    public TransactionIDWrong() {
    }
}

/*
 * An abstract Runnable that adds no members, so each concrete subclass implements run.
 */
package lottery.results.ui;

abstract class UpdateTask implements Runnable {
	
}

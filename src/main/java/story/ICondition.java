/*
 * Predicate polled each update by events and objectives to decide progress.
 */
package story;

import java.io.Serializable;

public interface ICondition extends Serializable {

	boolean conditionCompleted();

}

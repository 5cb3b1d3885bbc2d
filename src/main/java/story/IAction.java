/*
 * Callback run by events, dialogues and objectives; serializable so it is saved with them.
 */
package story;

import java.io.Serializable;

public interface IAction extends Serializable {

	void action();

}

/*
 * Stand-in for jwf.WizardPanel of the Java Wizard Framework, which no registry reached here
 * serves: the page that jwf.Wizard shows, with only the methods the wizard's pages override.
 */
package jwf;

import java.util.List;

import javax.swing.JPanel;

public abstract class WizardPanel extends JPanel {

    /** Called each time the wizard shows this page. */
    public abstract void display();

    /** Whether the Next button is enabled on this page. */
    public abstract boolean hasNext();

    /** Asked before moving on; on false the texts added to messages are shown. */
    public abstract boolean validateNext(List messages);

    /** The page to show after this one. */
    public abstract WizardPanel next();

    /** Whether the Finish button is enabled on this page. */
    public abstract boolean canFinish();

    /** Asked before finishing; on false the texts added to messages are shown. */
    public abstract boolean validateFinish(List messages);

    /** Called when the wizard finishes on this page. */
    public abstract void finish();
}

/*
 * Stand-in for jwf.Wizard of the Java Wizard Framework, which no registry reached here serves:
 * the host that shows one WizardPanel at a time above Back, Next, Finish and Cancel buttons.
 */
package jwf;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Wizard extends JPanel {

    private JPanel pagePanel = new JPanel(new BorderLayout());
    private Stack<WizardPanel> previous = new Stack<WizardPanel>();
    private WizardPanel current;

    private JButton backButton = new JButton("< Back");
    private JButton nextButton = new JButton("Next >");
    private JButton finishButton = new JButton("Finish");
    private JButton cancelButton = new JButton("Cancel");

    public Wizard() {
        setLayout(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        add(pagePanel, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);

        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                show(previous.pop());
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                List messages = new ArrayList();
                if (current.validateNext(messages)) {
                    previous.push(current);
                    show(current.next());
                } else {
                    showMessages(messages);
                }
            }
        });
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                List messages = new ArrayList();
                if (current.validateFinish(messages)) {
                    current.finish();
                    close();
                } else {
                    showMessages(messages);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close();
            }
        });
    }

    /** Shows the first page. */
    public void start(WizardPanel first) {
        previous.clear();
        show(first);
    }

    private void show(WizardPanel page) {
        current = page;
        pagePanel.removeAll();
        pagePanel.add(page, BorderLayout.CENTER);
        page.display();
        backButton.setEnabled(!previous.isEmpty());
        nextButton.setEnabled(page.hasNext());
        finishButton.setEnabled(page.canFinish());
        pagePanel.revalidate();
        pagePanel.repaint();
        // The window is sized to fit each page.
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) window.pack();
    }

    private void showMessages(List messages) {
        StringBuilder text = new StringBuilder();
        for (Object message : messages) {
            text.append(message).append('\n');
        }
        JOptionPane.showMessageDialog(this, text.toString());
    }

    private void close() {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) window.dispose();
    }
}

package lorrafen.PhoneWizard;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Finds a page's components as a person sees them, and waits for the pages' worker threads.
 */
class Pages {

    /**
     * Depth first in add order, so get(0) is the first such component added. A match that is
     * itself a container is searched too.
     */
    static <T extends Component> List<T> find(Container parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    static void click(Container page, String text) {
        for (AbstractButton b : find(page, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                // Fires the listeners on the calling thread, and only for the first button whose
                // text matches exactly.
                b.doClick();
                return;
            }
        }
        throw new AssertionError("No button " + text);
    }

    static boolean shows(Container page, String text) {
        for (JLabel l : find(page, JLabel.class)) {
            if (text.equals(l.getText())) return true;
        }
        return false;
    }

    /** The icon file a status row shows: todo_icon.png, busy.png, done_icon.png or error_icon.png. */
    static String icon(JLabel row) {
        // The cast fails when the icon is not an ImageIcon. An ImageIcon made from a URL holds
        // that URL as its description.
        String url = ((ImageIcon) row.getIcon()).getDescription();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Waits until the page's worker shows one of its end texts, and returns that text. */
    static String await(Container page, String... endTexts) throws InterruptedException {
        // Waits up to 400 × 50 ms = 20 s. The texts are tried in the order given.
        for (int i = 0; i < 400; i++) {
            for (String text : endTexts) {
                if (shows(page, text)) return text;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("The page never ended");
    }
}

package lorrafen;

import lorrafen.tools.DownloadListener;

/**
 * Callback for the wizard's long steps: GetStatus (from DownloadListener) reports progress,
 * setStatus a size with its text, GetTodoList a to-do entry and Set_Total_Import_POI a total.
 */
public interface WeTravelListener extends DownloadListener
{
    /**
     * Functions.copyDirectory passes a file's length in bytes as index.
     */
    public void setStatus(int index, String text);

    public void GetTodoList(int type, int nr);

    public void Set_Total_Import_POI(int count);
}

/*
 * Callback interface with one method that receives a status string, an int Procent value and an
 * Info string.
 */
package lorrafen.tools;

public interface DownloadListener
{
    public void GetStatus(String status, int Procent, String Info);
}

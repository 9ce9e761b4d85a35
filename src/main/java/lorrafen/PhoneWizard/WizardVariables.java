/*
 * Holds a phone model and a set of chosen files and folders, and presents the non-null selections
 * as one ordered, indexed list. getCount gives the list's length, and GetFile(index) walks the
 * same fields in the same order to return one entry. The two methods must keep the same field
 * order and the same null checks, so that each index from 0 to getCount() - 1 maps to exactly one
 * entry.
 */
package lorrafen.PhoneWizard;

import java.io.File;

public class WizardVariables
{
    /**
     * phonemodel, PhoneDir and phonename are not counted by getCount and are never returned by
     * GetFile.
     */
    public int[] phonemodel;
    public File PhoneDir;
    public File ApplicationDir;
    public File MapFiles;
    public File[] OptMapFiles;
    public File[] AtlassesFiles;
    public File VoiceDir;
    public File[] OptVoiceDir;
    public File[] MenuDirs;
    public File InstallMedia;
    public File InstallConfig;

    public String phonename;

    /**
     * Each non-null single field adds one, and each non-null array adds its length. Example:
     * MapFiles set, OptMapFiles of length 2, VoiceDir set and the rest null gives 1 + 2 + 1 = 4.
     */
    public int getCount()
    {
        int Count = 0;
        if (MapFiles != null) Count++;
        if (OptMapFiles != null) Count += OptMapFiles.length;
        if (AtlassesFiles != null) Count += AtlassesFiles.length;
        if (VoiceDir != null) Count++;
        if (OptVoiceDir != null) Count += OptVoiceDir.length;
        if (MenuDirs != null) Count += MenuDirs.length;
        if (ApplicationDir != null) Count++;
        if (InstallMedia != null) Count++;
        if (InstallConfig != null) Count++;

        return Count;
    }

    /**
     * sindex is the list position of the next candidate, advanced past every entry that does not
     * match. With the getCount example, index 0 gives MapFiles, 1 and 2 give OptMapFiles[0] and
     * [1], 3 gives VoiceDir and 4 gives null. Null elements inside an array are counted and
     * returned as they are.
     */
    public File GetFile(int index)
    {
        int sindex = 0;

        if (MapFiles != null)
        {
            if (index == sindex)
            {
                return this.MapFiles;
            }
            else
            {
                sindex++;
            }
        }

        if (OptMapFiles != null)
        {
            for (int i = 0; i < OptMapFiles.length; i++)
            {
                if (index == sindex)
                {
                    return OptMapFiles[i];
                }
                sindex++;
            }
        }

        if (AtlassesFiles != null)
        {
            for (int i = 0; i < AtlassesFiles.length; i++)
            {
                if (index == sindex)
                {
                    return AtlassesFiles[i];
                }
                sindex++;
            }
        }

        if (VoiceDir != null)
        {
            if (index == sindex)
            {
                return this.VoiceDir;
            }
            else
            {
                sindex++;
            }
        }

        if (OptVoiceDir != null)
        {
            for (int i = 0; i < OptVoiceDir.length; i++)
            {
                if (index == sindex)
                {
                    return OptVoiceDir[i];
                }
                sindex++;
            }
        }

        if (MenuDirs != null)
        {
            for (int i = 0; i < MenuDirs.length; i++)
            {
                if (index == sindex)
                {
                    return MenuDirs[i];
                }
                sindex++;
            }
        }

        if (ApplicationDir != null)
        {
            if (index == sindex)
            {
                return this.ApplicationDir;
            }
            else
            {
                sindex++;
            }
        }

        if (InstallMedia != null)
        {
            if (index == sindex)
            {
                return this.InstallMedia;
            }
            else
            {
                sindex++;
            }
        }

        if (InstallConfig != null)
        {
            if (index == sindex)
            {
                return this.InstallConfig;
            }
            else
            {
                sindex++;
            }
        }

        // Reached when index is negative or not below getCount().
        return null;
    }
}

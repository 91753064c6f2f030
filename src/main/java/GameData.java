/*
 * Holds the game's static data and small helpers: a text table read through getString, integer
 * sine and cosine built on one quarter-wave table, per-stage wave layouts from getLevelData, and
 * one-record save and load through the MIDP record store. Nothing here keeps state between calls
 * apart from the public stage fields, so the methods can be called in any order. The trigonometry
 * returns values scaled by 10000 rather than floats.
 */
import javax.microedition.rms.RecordStore;

public final class GameData
{
    /**
     * Six indices, 0 through 5, into the text table, which callers pass to getString to pick the
     * first six entries.
     */
    public static final byte[] menuEntries = new byte[] {
                    0,  1,  2,  3,  4, 5 };
    /**
     * The table holds 29 entries, so valid ids are 0 through 28; entries 6, 27 and 28 are empty
     * strings.
     */
    private static final String[] strings = new String[] {
                    "新游戏", "继续游戏", "排行榜", "游戏设置", "帮助说明", "退出", "",
                    "Kaka Kingdom is voting in the Pop Trick King, the lovely Mr. Han beans and a bucket-lumbar Miss won the election loved by everyone in the country Kaka. This results the adjacent small countries also have elections, Many Pop Trick King were created and they want a decisive battle.\n\nAbout\nFunbox is a professional company which deals in mobile games and other mobile products, you can find the best and cheapest games here which can make your game experience much more wonderful, each game is selected carefully by our professional staffs in order to make you satisfied. If you have any questions or suggestions, please login our website www.funbox.example to find the answers or email us at support@funbox.example, we will be always there and waiting for you!",
                    "Kaka", "使用规则", "操作方法", "Press any key", "......1游戏简介具体内容", "......2使用规则具体内容", "......3操作方法具体内容",
                    "通关", "Back", "Music", "Loading...", "OK", "Win", "Name",
                    "Difficulty", "Normal", "Hard", "On", "Off", "", ""
    };
    // Sine of 0..90 degrees, scaled by 10000
    private static final short[] sineTable = { 0, 175, 349, 524, 698, 872, 1045, 1219, 1392, 1564, 1736, 1908, 2079, 2249,
                    2419, 2588, 2756, 2924, 3090, 3255, 3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695, 4848, 5000,
                    5150, 5299, 5446, 5592, 5736, 5878, 6018, 6156, 6293, 6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314,
                    7431, 7547, 7660, 7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 8660, 8746, 8829, 8910, 8988,
                    9063, 9135, 9205, 9272, 9336, 9397, 9455, 9511, 9563, 9612, 9659, 9703, 9744, 9781, 9816, 9848, 9877,
                    9902, 9925, 9945, 9962, 9976, 9986, 9994, 9998, 10000 };
    /**
     * Matches the three rows of stageLayers and the three cases that getLevelData fills.
     */
    public static byte stageCount = 3;
    /**
     * Stage numbers start at 1, as getLevelData has cases 1 to 3 and returns null for 0.
     */
    public static byte firstStage = 1;
    /**
     * One row per stage, each of seven shorts; the row index is the stage number minus one if
     * callers use firstStage as above.
     */
    public static final short[][] stageLayers = { { 0, 0, 1, 106, 2, 149, 3 }, { 0, 0, 1, 16, 1, 129, 3 },
                    { 0, 0, 1, 50, 2, 78, 3 } };

    /**
     * Indexes the array directly, so an id outside 0..28 throws ArrayIndexOutOfBoundsException.
     */
    public static String getString(int id)
    {
        return strings[id];
    }

    public static short sin(int param)
    {
        short ret;

        // Only angles above 360 are reduced, so exactly 360 reaches the last branch and yields
        // -sineTable[0], which is 0.
        if (param > 360)
        {
            param %= 360;
        }

        // Each quadrant is folded onto the 0..90 table by symmetry: sin(120) reads sineTable[60] =
        // 8660, and sin(200) reads sineTable[20] and negates it to -3420.
        if (param < 180)
        {
            if (param < 90)
            {
                ret = sineTable[param];
            }
            else
            {
                ret = sineTable[180 - param];
            }
        }
        else if (param < 270)
        {
            ret = (short) (-sineTable[param - 180]);
        }
        else
        {
            ret = (short) (-sineTable[360 - param]);
        }

        return ret;
    }

    public static short cos(int param)
    {
        short ret;

        if (param > 360)
        {
            param %= 360;
        }

        // Cosine folds the same way with shifted offsets: cos(30) reads sineTable[60] = 8660, and
        // cos(100) gives -sineTable[10] = -1736.
        if (param < 180)
        {
            if (param < 90)
            {
                ret = sineTable[90 - param];
            }
            else
            {
                ret = (short) (-sineTable[param - 90]);
            }
        }
        else if (param < 270)
        {
            // For 180..269 the index 270 - param runs from 90 down to 1, for example cos(200) =
            // -sineTable[70] = -9397.
            ret = (short) (-sineTable[270 - param]);
        }
        else
        {
            // For 270..360 the result is positive again, for example cos(300) = sineTable[30] =
            // 5000.
            ret = sineTable[param - 270];
        }

        return ret;
    }

    // Loads record 1 when isLoad, otherwise recreates the store holding inputData
    public static byte[] saveOrLoadRecord(boolean isLoad, byte[] inputData, String name)
    {
        byte[] result = null;
        // A save with no data returns before touching the store; a save never returns data, so the
        // result is null on every save path.
        if (inputData == null && !isLoad)
        {
            return null;
        }
        RecordStore rs = null;
        // Deleting the store before a save means the reopen normally finds it empty, so the save
        // goes through addRecord, and MIDP gives the first added record id 1, which is the id a
        // later load reads. A delete that fails, for example because the store does not exist yet,
        // is ignored.
        if (!isLoad)
        {
            try
            {
                RecordStore.deleteRecordStore(name);
            }
            catch (Exception e)
            {
                // Empty
            }
        }
        try
        {
            // The true flag creates the store if it is missing, so a load from a store that was
            // never saved opens an empty store and returns null.
            rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 0)
            {
                if (!isLoad)
                {
                    rs.addRecord(inputData, 0, inputData.length);
                }
            }
            else if (isLoad)
            {
                // Only record 1 is read; if an exception is thrown here or elsewhere in the try,
                // it is swallowed and the method returns null.
                result = rs.getRecord(1);
            }
            else
            {
                // Reached only when the earlier delete left records in place, so the existing
                // record 1 is overwritten instead of adding a second one.
                rs.setRecord(1, inputData, 0, inputData.length);
            }
        }
        catch (Exception e)
        {
            // Empty
        }
        finally
        {
            // closed also when a read or write fails
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception e)
                {
                    // Empty
                }
            }
        }
        return result;
    }

    /**
     * Builds a fresh array on every call, so callers may change the result without affecting later
     * calls. The outer index is the wave order within the stage, and each wave is a list of byte
     * rows.
     */
    public static byte[][][] getLevelData(int level)
    {
        byte[][][] levelData = null;
        switch (level)
        {
        case 1:
            levelData = new byte[17][][];
            // Every wave starts with a one-byte row, followed by rows of three or four bytes; the
            // same row sets repeat across stages, for example the six-row block here appears again
            // at levelData[9] and levelData[16] of stage 2 and levelData[4] of stage 3.
            levelData[0] = new byte[][]
            {   { 30 }, { 0, 4, 0 }};
            levelData[1] = new byte[][]
            {   { 20 }, { 1, 20, -1 }};
            levelData[2] = new byte[][]
            {   { 20 }, { 10, 1, 8 }};
            levelData[3] = new byte[][]
            {   { 20 }, { 2, 1, 5 }, { 3, 1, 5, 1 },  { 4, 1, 4, 2 }, { 5, 1, 5, 3 }, { 6, 1, 4, 4 }, { 7, 1, 5, 5 }};
            levelData[4] = new byte[][]
            {   { 20 }, { 10, 1, 6 }};
            levelData[5] = new byte[][]
            {   { 20 }, { 0, 30, -1 }};
            levelData[6] = new byte[][]
            {   { 20 }, { 10, 1, 8 }};
            levelData[7] = new byte[][]
            {   { 20 }, { 11, 3, 1 }, { 12, 3, 1 }};
            levelData[8] = new byte[][]
            {   { 20 }, { 8, 4, 1 }, { 9, 4, 2 }};
            levelData[9] = new byte[][]
            {   { 20 }, { 10, 1, 8 }};
            levelData[10] = new byte[][]
            {   { 20 }, { 11, 3, 5 }, { 12, 3, 1 }};
            levelData[11] = new byte[][]
            {   { 20 }, { 0, 30, -1 }};
            levelData[12] = new byte[][]
            {   { 20 }, { 10, 1, 6 }};
            levelData[13] = new byte[][]
            {   { 20 }, { 7, 1, 7 }, { 6, 1, 3, 2 }, { 5, 1, 7, 2 }, { 4, 1, 3, 3 }, { 3, 1, 2, 4 }, { 2, 1, 2, 5 }};
            levelData[14] = new byte[][]
            {   { 20 }, { 11, 3, 2 }, { 12, 3, 2 }};
            levelData[15] = new byte[][]
            {   { 20 }, { 10, 1, 8 }};
            // The last wave of each stage has 50 in its first row where the earlier waves have 20
            // or 30, and it holds a single three-byte row whose first byte occurs nowhere else:
            // 21, 22 and 23 for stages 1 to 3.
            levelData[16] = new byte[][]
            {   { 50 }, { 21, 1, 11 }};
            break;
        case 2:
            // Stage 2 has 20 waves against 17 in stage 1 and 16 in stage 3.
            levelData = new byte[20][][];
            levelData[0] = new byte[][]
            {   { 20 }, { 11, 3, 2 }, { 12, 3, 2 }};
            levelData[1] = new byte[][]
            {   { 20 }, { 0, 20, -1 }};
            levelData[2] = new byte[][]
            {   { 20 }, { 7, 1, 7 }, { 6, 1, 3, 2 }, { 5, 1, 7, 2 }, { 4, 1, 3, 3 }, { 3, 1, 2, 4 }, { 2, 1, 2, 5 }};
            levelData[3] = new byte[][]
            {   { 20 }, { 10, 1, 6 }};
            levelData[4] = new byte[][]
            {   { 20 }, { 8, 4, 1 }, { 9, 4, 2 }};
            levelData[5] = new byte[][]
            {   { 20 }, { 1, 20, -1 }};
            levelData[6] = new byte[][]
            {   { 20 }, { 10, 1, 8 }};
            levelData[7] = new byte[][]
            {   { 20 }, { 11, 3, 2 }, { 12, 3, 2 }};
            levelData[8] = new byte[][]
            {   { 20 }, { 8, 4, 0 }, { 9, 4, 0 }};
            levelData[9] = new byte[][]
            {   { 20 }, { 2, 1, 5 }, { 3, 1, 5, 1 },  { 4, 1, 4, 2 }, { 5, 1, 5, 3 }, { 6, 1, 4, 4 }, { 7, 1, 5, 5 }};
            levelData[10] = new byte[][]
            {   { 20 }, { 10, 1, 8 }};
            levelData[11] = new byte[][]
            {   { 20 }, { 1, 20, -1 }};
            levelData[12] = new byte[][]
            {   { 20 }, { 11, 3, 2 }, { 12, 3, 2 }};
            levelData[13] = new byte[][]
            {   { 20 }, { 10, 1, 6 }};
            levelData[14] = new byte[][]
            {   { 20 }, { 8, 4, 1 }, { 9, 4, 2 }};
            levelData[15] = new byte[][]
            {   { 20 }, { 1, 10, -1 }};
            levelData[16] = new byte[][]
            {   { 20 }, { 2, 1, 5 }, { 3, 1, 5, 1 },  { 4, 1, 4, 2 }, { 5, 1, 5, 3 }, { 6, 1, 4, 4 }, { 7, 1, 5, 5 }};
            levelData[17] = new byte[][]
            {   { 20 }, { 10, 1, 6 }};
            levelData[18] = new byte[][]
            {   { 20 }, { 0, 4, -1 }};
            levelData[19] = new byte[][]
            {   { 50 }, { 22, 1, 12 }};
            break;
        case 3:
            levelData = new byte[16][][];
            levelData[0] = new byte[][]
            {   { 30 }, { 1, 20, -1 }};
            levelData[1] = new byte[][]
            {   { 20 }, { 10, 1, 6 }};
            levelData[2] = new byte[][]
            {   { 20 }, { 8, 4, 1 }, { 9, 4, 2 }};
            levelData[3] = new byte[][]
            {   { 20 }, { 10, 1, 8 }};
            levelData[4] = new byte[][]
            {   { 20 }, { 2, 1, 5 }, { 3, 1, 5, 1 },  { 4, 1, 4, 2 }, { 5, 1, 5, 3 }, { 6, 1, 4, 4 }, { 7, 1, 5, 5 }};
            levelData[5] = new byte[][]
            {   { 20 }, { 8, 4, 5 }, { 9, 4, 1 }};
            levelData[6] = new byte[][]
            {   { 20 }, { 10, 1, 6 }};
            levelData[7] = new byte[][]
            {   { 20 }, { 8, 4, 5 }, { 9, 4, 5 }};
            levelData[8] = new byte[][]
            {   { 20 }, { 0, 10, -1 }};
            levelData[9] = new byte[][]
            {   { 20 }, { 11, 3, 2 }, { 12, 3, 2 }};
            levelData[10] = new byte[][]
            {   { 20 }, { 10, 1, 6 }};
            levelData[11] = new byte[][]
            {   { 20 }, { 0, 30, -1 }};
            levelData[12] = new byte[][]
            {   { 20 }, { 8, 4, 0 }, { 9, 4, 1 }};
            levelData[13] = new byte[][]
            {   { 20 }, { 10, 1, 8 }};
            levelData[14] = new byte[][]
            {   { 20 }, { 7, 1, 7 }, { 6, 1, 3, 2 }, { 5, 1, 7, 2 }, { 4, 1, 3, 3 }, { 3, 1, 2, 4 }, { 2, 1, 2, 5 }};
            levelData[15] = new byte[][]
            {   { 50 }, { 23, 1, 13 }};
        }
        // Any level other than 1, 2 or 3 matches no case and returns null, so callers must check
        // for it.
        return levelData;
    }
}

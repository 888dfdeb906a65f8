/*
 * Holds one sold item: money is what gets charged and sent to the pay page, while show_money is
 * the struck-through price shown beside it.
 */
package ak.fire.pp.stickman.p;

public class DataStruct {
    // an item that the game sells
    public static class GoodsItem {
        public String name;
        public String desc;
        public boolean new_user_tag;
        public float money;
        public float show_money;
    }
}

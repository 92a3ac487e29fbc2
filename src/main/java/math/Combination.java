/*
 * Builds combinations of the given objects, each one object followed by a run of later consecutive
 * objects. generate calls doSize once for each size from two up to the number of objects and
 * collects everything into one list. For 0,1,2,3 the sizes give 6, 3 and 1 combinations, so main
 * prints 10.
 */
package math;

import java.util.LinkedList;

public class Combination {
    private LinkedList<Object> iObjs = new LinkedList<Object>();

    public static void main(String[] args) {
        Integer[] objs = new Integer[] {
                0, 1, 2, 3
            };
        LinkedList<Combination> combs = Combination.generate(objs);
        System.out.println(combs.size());
    }

    /**
     * Generates combinations of two or more of the objects. Each combination
     * is one object followed by a run of consecutive later objects.
     * 
     * @param objs
     *        Objects to form combinations from
     * 
     * @return List of combinations
     */
    public static LinkedList<Combination> generate(Object[] objs) {
        LinkedList<Combination> combs = new LinkedList<Combination>();
        // Fewer than two objects leave the loop without running and return an empty list.
        for (int i = 2; i <= objs.length; i++)
            doSize(i, objs, combs);
        return combs;
    }

    public static LinkedList<Combination> generate(LinkedList<Object> objs) {
        // The list is copied into an array in iteration order, so the order of the combinations
        // follows the list order.
        Object[] array = new Object[objs.size()];
        int i = 0;
        for (Object obj : objs)
            array[i++] = obj;
        return generate(array);
    }

    private static void doSize(int size, Object[] objs,
            LinkedList<Combination> combs) {
        // Each i is the first element, and each valid j starts the run of size-1 consecutive
        // objects that follow it.
        for (int i = 0; i < objs.length; i++) {
            Combination comb = new Combination();
            comb.iObjs.add(objs[i]);
            for (int j = i + 1; j < objs.length; j++) {
                // The run from j needs size-1 slots, so j+size-1 must not exceed the length. With
                // four objects and size 3, j=2 fits (3 is not less than 3) and j=3 is skipped.
                if (objs.length - j + 1 < size)
                    continue; // Not enough elements to form comb
                else {
                    for (int k = 0; k < size - 1; k++) {
                        if (j + k < objs.length)
                            comb.iObjs.add(objs[j + k]);
                        else
                            break;
                    }
                    // After a combination is stored, a fresh one seeded with objs[i] is made for
                    // the next j; the one left over after the last j is discarded.
                    combs.add(comb);
                    comb = new Combination();
                    comb.iObjs.add(objs[i]);
                }
            }
        }
    }

    public LinkedList<Object> getObjs() {
        return iObjs;
    }

    @Override
    public String toString() {
        // A comma is added only once something follows the opening bar, so the result looks like
        // "|0,2,3|".
        String text = "|";
        for (Object obj : iObjs) {
            if (text.length() > 1)
                text += ",";
            text += obj.toString();
        }
        text += "|";
        return text;
    }
}

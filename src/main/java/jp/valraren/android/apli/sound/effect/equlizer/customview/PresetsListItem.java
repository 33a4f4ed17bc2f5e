/*
 * Plain holder for one preset row: its name, thumbnail drawable id and selected flag.
 */
package jp.valraren.android.apli.sound.effect.equlizer.customview;

public class PresetsListItem {
    public boolean radioButtonState;
    public String preset;
    public int sumnail;
}

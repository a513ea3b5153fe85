/*
 * Models one drawing brush tied to an image button. Its size picks the radius, and its size,
 * additive flag and selection together pick the button icon. Every state change goes through
 * updateImage, so the icon always matches the flags.
 */
package com.landenor.projecttriangle;

import android.widget.ImageButton;

public class Brush {
    public int index;
    /**
     * Radius in dp: 30 for big brushes and 10 for small ones. DrawOverlay converts it to pixels
     * before drawing the circle.
     */
    public int rdp;
    boolean isSelected;
    boolean isAdditive;
    boolean isBig;
    public ImageButton button;

    public Brush(int index, boolean isAdditive, boolean isBig, ImageButton button){
        this.index = index;
        this.isAdditive = isAdditive;
        this.isBig = isBig;
        this.button = button;
        this.isSelected = false;
        if(isBig) rdp = 30;
        else rdp = 10;
        // Sets the icon at once, so a new brush shows its unselected outline.
        updateImage();
    }

    public void updateImage(){
        // Each of the eight flag combinations assigns res, so the zero start value never reaches
        // setImageResource.
        int res = 0;
        if(isBig){
            if(isAdditive){
                if(isSelected) res = R.drawable.ic_add_circle;
                else if (!isSelected) res = R.drawable.ic_add_circle_outline;
            }
            else if (!isAdditive)
            {
                if(isSelected) res = R.drawable.ic_remove_circle;
                else if (!isSelected) res = R.drawable.ic_remove_circle_outline_white;
            }
        }
        else if (!isBig)
        {
            if(isAdditive){
                if(isSelected) res = R.drawable.ic_add_circle_small;
                else if (!isSelected) res = R.drawable.ic_add_circle_outline_small;
            }
            else if (!isAdditive)
            {
                if(isSelected) res = R.drawable.ic_remove_circle_small;
                else if (!isSelected) res = R.drawable.ic_remove_circle_outline_white_small;
            }
        }
        button.setImageResource(res);
    }

    public void select() {
        isSelected = true;
        updateImage();
    }
    public void deselect() {
        isSelected = false;
        updateImage();
    }
    public void toggle() {
        // Flips the selection through select or deselect, so the icon is refreshed either way.
        if (isSelected) deselect(); else select();
    }

}

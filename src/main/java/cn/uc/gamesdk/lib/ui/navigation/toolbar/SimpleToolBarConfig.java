/*
 * Supplies a fixed toolbar layout: a single ToolBarTitle in the center, and null rather than empty
 * lists for the left and right sides.
 */
package cn.uc.gamesdk.lib.ui.navigation.toolbar;

import java.util.ArrayList;
import java.util.List;

public class SimpleToolBarConfig implements IToolBarConfig
{
    private ToolBarTitle mTitle;

    public SimpleToolBarConfig(CharSequence titleContent)
    {
        mTitle = new ToolBarTitle(titleContent);
    }
    
    public void setTitleText(CharSequence text)
    {
        mTitle.setTitle(text);
    }

    @Override
    public List<ToolBarItem> getCenterItems()
    {
        // A new list on each call but always the same ToolBarTitle, so setTitleText changes the
        // title in lists already handed out.
        ArrayList<ToolBarItem> items = new ArrayList<ToolBarItem>(1);
        items.add(mTitle);

        return items;
    }

    @Override
    public List<ToolBarItem> getLeftItems()
    {
        return null;
    }
    
    @Override
    public List<ToolBarItem> getRightItems()
    {
        return null;
    }
}

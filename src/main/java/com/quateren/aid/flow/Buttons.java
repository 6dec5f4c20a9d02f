package com.quateren.aid.flow;

/*
 * Buttons for a message. 
 * all we need to know is the text on each button.
 *  
 */
public class Buttons
{
    private String ok;
    private String cancel;
    private String fyp;
    /**
     * Stays null until setOkAction is called; the constructor sets only the three labels.
     */
    private String okAction = null;

    /**
     * Labels are stored exactly as given, nulls included.
     */
    public Buttons(String ok, String cancel, String fyp)
    {
        this.ok = ok;
        this.cancel = cancel;
        this.fyp = fyp;
    }

    public String getOk()
    {
        return ok;
    }

    public String getCancel()
    {
        return cancel;
    }

    public String getFyp()
    {
        return fyp;
    }
    
    public String getOkAction()
    {
        return okAction;
    }
    
    public void setOkAction(String okAction)
    {
        this.okAction = okAction;
    }
}

package dialog;

/** The event that a CenteredDialog passes to its subclass's custom(int, DialogEvent). */
public class DialogEvent
{
}

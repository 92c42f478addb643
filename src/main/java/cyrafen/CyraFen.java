package cyrafen;

// PLACEHOLDER: to be written by its issue
public class CyraFen extends android.app.Activity {
}

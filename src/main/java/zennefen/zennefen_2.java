package zennefen;

// PLACEHOLDER: to be written by its issue
public class zennefen_2 extends android.app.Activity {
}

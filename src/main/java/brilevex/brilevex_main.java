package brilevex;

// PLACEHOLDER: to be written by its issue
public class brilevex_main extends android.app.Activity {
}

package brilevex;

// PLACEHOLDER: to be written by its issue
public class brilevex_main1 extends android.app.Activity {
}

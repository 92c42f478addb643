package torvalia;

// PLACEHOLDER: to be written by its issue
public class fragment2 extends android.support.v4.app.Fragment {
}

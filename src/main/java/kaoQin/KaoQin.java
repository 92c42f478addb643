package kaoQin;

// PLACEHOLDER: to be written by its issue
public class KaoQin extends android.app.Activity {
}

package ixlerix;

// PLACEHOLDER: to be written by its issue
public class IxleRix_main extends android.app.Activity {
}

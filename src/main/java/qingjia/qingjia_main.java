package qingjia;

// PLACEHOLDER: to be written by its issue
public class qingjia_main extends android.app.Activity {
}

package cn.selnorex.ledong.activity;

/** The web portal, opened from the dashboard: a web page like ShowWebActivity. */
public class ShowWebActivity2 extends ShowWebActivity {
}

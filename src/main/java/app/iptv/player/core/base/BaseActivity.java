/*
 * An empty AppCompatActivity subclass that gives activities a shared base type.
 */
package app.iptv.player.core.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}

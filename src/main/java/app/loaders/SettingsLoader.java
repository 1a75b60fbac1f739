package app.loaders;

/** Only named as a field type by the settings fragments. */
public class SettingsLoader {
}

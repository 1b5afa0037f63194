/*
 * The native "coolify" library of com.elravia.coolify.flat.CoolifyExec. It reads the battery as
 * Android's kernel shows it, in the power_supply files under $COOLIFY_POWER_SUPPLY (by default
 * /sys/class/power_supply), and sets the m* fields that CoolifyExec's getters read.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* android.os.BatteryManager's values */
#define BATTERY_STATUS_UNKNOWN 1
#define BATTERY_STATUS_CHARGING 2
#define BATTERY_STATUS_DISCHARGING 3
#define BATTERY_STATUS_NOT_CHARGING 4
#define BATTERY_STATUS_FULL 5

#define BATTERY_HEALTH_UNKNOWN 1
#define BATTERY_HEALTH_GOOD 2
#define BATTERY_HEALTH_OVERHEAT 3
#define BATTERY_HEALTH_DEAD 4
#define BATTERY_HEALTH_OVER_VOLTAGE 5
#define BATTERY_HEALTH_UNSPECIFIED_FAILURE 6
#define BATTERY_HEALTH_COLD 7

struct text_value {
    const char *text;
    int value;
};

static const struct text_value status_values[] = {
    {"Charging", BATTERY_STATUS_CHARGING},
    {"Discharging", BATTERY_STATUS_DISCHARGING},
    {"Full", BATTERY_STATUS_FULL},
    {"Not charging", BATTERY_STATUS_NOT_CHARGING},
    {"Unknown", BATTERY_STATUS_UNKNOWN},
    {NULL, 0}
};

static const struct text_value health_values[] = {
    {"Good", BATTERY_HEALTH_GOOD},
    {"Overheat", BATTERY_HEALTH_OVERHEAT},
    {"Dead", BATTERY_HEALTH_DEAD},
    {"Over voltage", BATTERY_HEALTH_OVER_VOLTAGE},
    {"Unspecified failure", BATTERY_HEALTH_UNSPECIFIED_FAILURE},
    {"Cold", BATTERY_HEALTH_COLD},
    {NULL, 0}
};

/* Reads root/name into buf without the trailing line end; returns 0 when the file is missing. */
static int read_text(const char *name, char *buf, size_t size)
{
    const char *root = getenv("COOLIFY_POWER_SUPPLY");
    char path[512];
    FILE *file;
    size_t len;

    if (root == NULL || root[0] == '\0')
        root = "/sys/class/power_supply";
    snprintf(path, sizeof(path), "%s/%s", root, name);
    buf[0] = '\0';
    file = fopen(path, "r");
    if (file == NULL)
        return 0;
    len = fread(buf, 1, size - 1, file);
    fclose(file);
    buf[len] = '\0';
    while (len > 0 && (buf[len - 1] == '\n' || buf[len - 1] == '\r' || buf[len - 1] == ' '))
        buf[--len] = '\0';
    return 1;
}

static int read_int(const char *name, int missing)
{
    char buf[64];
    if (!read_text(name, buf, sizeof(buf)) || buf[0] == '\0')
        return missing;
    return atoi(buf);
}

static int read_value(const char *name, const struct text_value *values, int missing)
{
    char buf[64];
    int i;
    if (!read_text(name, buf, sizeof(buf)))
        return missing;
    for (i = 0; values[i].text != NULL; i++) {
        if (strcmp(buf, values[i].text) == 0)
            return values[i].value;
    }
    return missing;
}

static const char *value_text(int value, const struct text_value *values)
{
    int i;
    for (i = 0; values[i].text != NULL; i++) {
        if (values[i].value == value)
            return values[i].text;
    }
    return "Unknown";
}

static void set_int(JNIEnv *env, jobject obj, const char *field, int value)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "I");
    if (id != NULL)
        (*env)->SetIntField(env, obj, id, value);
}

static void set_boolean(JNIEnv *env, jobject obj, const char *field, int value)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "Z");
    if (id != NULL)
        (*env)->SetBooleanField(env, obj, id, value ? JNI_TRUE : JNI_FALSE);
}

static void set_string(JNIEnv *env, jobject obj, const char *field, const char *value)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "Ljava/lang/String;");
    jstring text;
    if (id == NULL)
        return;
    text = (*env)->NewStringUTF(env, value);
    if (text != NULL)
        (*env)->SetObjectField(env, obj, id, text);
}

static int read_temperature(void)
{
    return read_int("battery/temp", 0);
}

static int read_level(void)
{
    return read_int("battery/capacity", 0);
}

static int read_status(void)
{
    return read_value("battery/status", status_values, BATTERY_STATUS_UNKNOWN);
}

static int read_health(void)
{
    return read_value("battery/health", health_values, BATTERY_HEALTH_UNKNOWN);
}

JNIEXPORT void JNICALL Java_com_elravia_coolify_flat_CoolifyExec_temperature(JNIEnv *env, jobject obj)
{
    set_int(env, obj, "mBatteryTemperature", read_temperature());
}

JNIEXPORT void JNICALL Java_com_elravia_coolify_flat_CoolifyExec_level(JNIEnv *env, jobject obj)
{
    set_int(env, obj, "mBatteryLevel", read_level());
}

JNIEXPORT void JNICALL Java_com_elravia_coolify_flat_CoolifyExec_status(JNIEnv *env, jobject obj)
{
    set_int(env, obj, "mBatteryStatus", read_status());
}

JNIEXPORT void JNICALL Java_com_elravia_coolify_flat_CoolifyExec_health(JNIEnv *env, jobject obj)
{
    set_int(env, obj, "mBatteryHealth", read_health());
}

JNIEXPORT void JNICALL Java_com_elravia_coolify_flat_CoolifyExec_plugtype(JNIEnv *env, jobject obj)
{
    set_boolean(env, obj, "mAcOnline", read_int("ac/online", 0));
    set_boolean(env, obj, "mUsbOnline", read_int("usb/online", 0));
}

/* Sets every field; the voltage goes from microvolts to millivolts, as Android shows it. */
JNIEXPORT void JNICALL Java_com_elravia_coolify_flat_CoolifyExec_battery_1update(JNIEnv *env, jobject obj)
{
    char technology[64];

    read_text("battery/technology", technology, sizeof(technology));
    Java_com_elravia_coolify_flat_CoolifyExec_temperature(env, obj);
    Java_com_elravia_coolify_flat_CoolifyExec_level(env, obj);
    Java_com_elravia_coolify_flat_CoolifyExec_status(env, obj);
    Java_com_elravia_coolify_flat_CoolifyExec_health(env, obj);
    Java_com_elravia_coolify_flat_CoolifyExec_plugtype(env, obj);
    set_boolean(env, obj, "mBatteryPresent", read_int("battery/present", 0));
    set_string(env, obj, "mBatteryTechnology", technology);
    set_int(env, obj, "mBatteryVoltage", read_int("battery/voltage_now", 0) / 1000);
}

/* Refreshes every field and keeps a short status text in mCoolify, e.g. "40.0C 50% Discharging Good". */
JNIEXPORT void JNICALL Java_com_elravia_coolify_flat_CoolifyExec_coolify(JNIEnv *env, jobject obj)
{
    char text[128];
    int temp = read_temperature();

    Java_com_elravia_coolify_flat_CoolifyExec_battery_1update(env, obj);
    snprintf(text, sizeof(text), "%s%d.%dC %d%% %s %s", temp < 0 ? "-" : "", abs(temp) / 10, abs(temp) % 10,
             read_level(), value_text(read_status(), status_values), value_text(read_health(), health_values));
    set_string(env, obj, "mCoolify", text);
}

/*
 * Turns an integer sensor type code into a SensorInfo that carries that type, a display name and
 * two drawable resource ids, one for the main icon and one for the left icon. create picks the
 * subclass with a switch; subclasses given a Context read a localized name from string resources,
 * and the rest use a fixed English label. Codes 16, 17 and anything outside 0 to 15 and 18 return
 * null, so callers must check the result. AllSensor (-1) and PlanSensor (19) never come out of
 * create and must be built directly.
 */
package com.quavenia.anfang.util;

import android.content.Context;

import com.quavenia.anfang.R;

public class SensorFactory {
    
    /**
     * The case labels are literals, not the subclasses' typeCode fields, so changing a typeCode
     * does not change which number builds that class, and the two must be kept in step. For
     * example, create(7, ctx) gives a PirSensor with type 7, while create(16, ctx) and create(19,
     * ctx) give null. The context argument is ignored for the classes that are built without one.
     */
    public static SensorInfo create(int type,Context context){
        SensorInfo info = null;
        switch (type)
        {
            case 0:
                // Context-taking constructors call getString on the context, so passing null for
                // these codes throws a NullPointerException.
                info=new SosSensor(context);
                break;
            case 1:
                info=new InfraredSensor();
                break;
            case 2:
                info=new WaterSensor();
                break;
            case 3:
                info=new BodyTempSensor();
                break;
            case 4:
                info=new TempHumiditySensor(context);
                break;
            case 5:
                info=new DoorSensor(context);
                break;
            case 6:
                info=new SmokeSensor(context);
                break;
            case 7:
                info=new PirSensor(context);
                break;
            case 8:
                info=new GasSensor();
                break;
            case 9:
                info=new CoSensor();
                break;
            case 10:
                info=new SwitchOneSensor();
                break;
            case 11:
                info=new SwitchTwoSensor();
                break;
            case 12:
                info=new SwitchThreeSensor();
                break;
            case 13:
                info=new SocketSensor(context);
                break;
            case 14:
                info=new AlarmSensor(context);
                break;
            case 15:
                info=new SoundSensor();
                break;
            case 18:
                info=new MotionSensor(context);
                break;
        }
        return info;
    }
    
    
    /**
     * Base record for every sensor kind; its defaults (type -1, name "All", icons 0) remain for
     * anything a subclass does not overwrite, and 0 is not a valid Android resource id, so an icon
     * of 0 means none.
     */
    public static class SensorInfo{
        /**
         * Set only by the Context-taking subclasses other than TempHumiditySensor; instances from
         * the no-argument constructors keep it null.
         */
        public Context context;
        /**
         * -1 is also AllSensor's code, so a bare SensorInfo and an AllSensor both report type -1.
         */
        public int type=-1;
        public String name="All";
        public int icon = 0;
        public int leftIcon = 0;
    }
    
    public static class AllSensor extends SensorInfo{
        /**
         * Static and not final, so assigning it changes the type of every AllSensor built
         * afterwards; the same holds for each subclass's typeCode.
         */
        public static int typeCode=-1;
        
        /**
         * Never assigns icon or leftIcon, so both keep the base value 0; only the name is
         * replaced, with the localized string.
         */
        public AllSensor(Context context){
            this.type=typeCode;
            this.context=context;
            name=context.getString(R.string.sensor_all);
        }
    }
    
    public static class SosSensor extends SensorInfo{
        public static int typeCode=0;
        /**
         * Instance field initializers run before the constructor body, so iconId and leftIconId
         * already hold these resource ids when the body copies them into icon and leftIcon.
         */
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        public SosSensor(Context context){
            this.type=typeCode;
            this.icon=iconId;
            this.leftIcon=leftIconId;
            this.context=context;
            name=context.getString(R.string.sensor_sos);
        }
    }
    
    public static class InfraredSensor extends SensorInfo{
        public static int typeCode=1;
        public String label="Infrared";
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        /**
         * No Context is taken, so context stays null and the name is the fixed label rather than a
         * string resource.
         */
        public InfraredSensor (){
            this.type=typeCode;
            this.name=label;
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    public static class WaterSensor extends SensorInfo{
        public static int typeCode=2;
        public String label="Water";
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        public WaterSensor (){
            this.type=typeCode;
            this.name=label;
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    public static class BodyTempSensor extends SensorInfo{
        public static int typeCode=3;
        public String label="BodyTemp";
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        public BodyTempSensor(){
            this.type=typeCode;
            this.name=label;
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    public static class TempHumiditySensor extends SensorInfo{
        public static int typeCode=4;
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        /**
         * Takes a Context only to read the name; unlike the other Context-taking sensors it leaves
         * the context field null.
         */
        public TempHumiditySensor(Context context){
            this.type=typeCode;
            this.name=context.getString(R.string.sensor_th);
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    public static class DoorSensor extends SensorInfo{
        public static int typeCode=5;
        public int iconId=R.mipmap.sensor_menci_icon;
        public int leftIconId=R.drawable.sensor_menci_left;
        public DoorSensor(Context context){
            this.type=typeCode;
            this.name=context.getString(R.string.sensor_door);
            this.icon=iconId;
            this.leftIcon=leftIconId;
            this.context=context;
        }
    }
    
    public static class SmokeSensor extends SensorInfo{
        public static int typeCode=6;
        public int iconId=R.mipmap.sensor_smock_icon;
        public int leftIconId=R.drawable.sensor_smock_left;
        public SmokeSensor(Context context){
            this.type=typeCode;
            this.name=context.getString(R.string.sensor_smoke);
            this.icon=iconId;
            this.leftIcon=leftIconId;
            this.context=context;
        }
    }
    
    public static class PirSensor extends SensorInfo{
        public static int typeCode=7;
        public int iconId=R.mipmap.sensor_rthw_icon;
        public int leftIconId=R.drawable.sensor_rthw_left;
        public PirSensor(Context context){
            this.type=typeCode;
            this.name=context.getString(R.string.sensor_pir);
            this.icon=iconId;
            this.leftIcon=leftIconId;
            this.context=context;
        }
    }
    
    public static class GasSensor extends SensorInfo{
        public static int typeCode=8;
        public String label="Gas";
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        public GasSensor(){
            this.type=typeCode;
            this.name=label;
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    public static class CoSensor extends SensorInfo{
        public static int typeCode=9;
        public String label="CO";
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        public CoSensor(){
            this.type=typeCode;
            this.name=label;
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    /**
     * Switch One, Two and Three differ only in typeCode and label; all three use the same SOS icon
     * resources.
     */
    public static class SwitchOneSensor extends SensorInfo{
        public static int typeCode=10;
        public String label="Switch One";
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        public SwitchOneSensor(){
            this.type=typeCode;
            this.name=label;
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    public static class SwitchTwoSensor extends SensorInfo{
        public static int typeCode=11;
        public String label="Switch Two";
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        public SwitchTwoSensor(){
            this.type=typeCode;
            this.name=label;
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    public static class SwitchThreeSensor extends SensorInfo{
        public static int typeCode=12;
        public String label="Switch Three";
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        public SwitchThreeSensor(){
            this.type=typeCode;
            this.name=label;
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    public static class SocketSensor extends SensorInfo{
        public static int typeCode=13;
        public int iconId=R.mipmap.sensor_smog_icon;
        public int leftIconId=R.drawable.sensor_chatou_left;
        public SocketSensor(Context context){
            this.type=typeCode;
            this.name=context.getString(R.string.sensor_socket);
            this.icon=iconId;
            this.leftIcon=leftIconId;
            this.context=context;
        }
    }
    
    public static class AlarmSensor extends SensorInfo{
        public static int typeCode=14;
        public int iconId=R.mipmap.sensor_alarm_icon;
        public int leftIconId=R.drawable.sensor_alarm_left;
        public AlarmSensor(Context context){
            this.type=typeCode;
            this.name=context.getString(R.string.sensor_alarm);
            this.icon=iconId;
            this.leftIcon=leftIconId;
            this.context=context;
        }
    }
    
    public static class SoundSensor extends SensorInfo{
        public static int typeCode=15;
        public String label="Sound";
        public int iconId=R.mipmap.sensor_sos_icon;
        public int leftIconId=R.drawable.sensor_sos_left;
        public SoundSensor(){
            this.type=typeCode;
            this.name=label;
            this.icon=iconId;
            this.leftIcon=leftIconId;
        }
    }
    
    public static class MotionSensor extends SensorInfo{
        /**
         * In create, 18 follows 15; codes 16 and 17 have no subclass.
         */
        public static int typeCode=18;
        public int iconId=R.mipmap.sensor_motion;
        public int leftIconId=R.drawable.sensor_smock_left;
        public MotionSensor(Context context){
            this.type=typeCode;
            this.name=context.getString(R.string.host_setting_motion);
            this.icon=iconId;
            this.leftIcon=leftIconId;
            this.context=context;
        }
    }
    
    /**
     * Type 19 has no case in create, so a PlanSensor exists only where code constructs it
     * directly.
     */
    public static class PlanSensor extends SensorInfo{
        public static int typeCode=19;
        public int iconId=R.mipmap.sensor_plan;
        public int leftIconId=R.drawable.sensor_smock_left;
        public PlanSensor(Context context){
            this.type=typeCode;
            this.name=context.getString(R.string.recode_plan);
            this.icon=iconId;
            this.leftIcon=leftIconId;
            this.context=context;
        }
    }
}

/*
 * Holds one day's forecast as four strings and joins them with commas.
 */
package sz.xy.xhuo.mode.other.weather;

public class WeatherNote {
    public String date;
    public String weather;
    public String temp;
    public String wind;

    /**
     * Leaves out the date: weather sunny, temp 20 and wind calm give "sunny,20,calm".
     */
    public String toWeatherString() {
        return weather + "," + temp + "," + wind;
    }

    @Override
    public String toString() {
        return date+","+weather+","+temp+","+wind+".";
    }
}

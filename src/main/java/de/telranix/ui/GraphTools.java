package de.telranix.ui;

import de.telranix.tools.Global;
import de.telranix.tools.Times;
import de.telranix.ui.graph.DateScaleInfo;
import de.telranix.ui.graph.ScaleInfo;

import java.math.BigDecimal;

/**
 * Static helpers that choose grid spacing and bounds for graph axes.
 */
public class GraphTools implements Times {

    /**
     * Candidate minimum pixel spacings per grid field, all tried by findBestScaling without
     * minPxPerField.
     */
    private static final int[] PIXEL_PER_FIELD = {30, 35, 40, 42, 45, 47, 50, 52, 55, 57, 60, 62, 65, 67, 70};
    private static final int MIN_UNIT = 3;

    /**
     * Do not instantiate
     */
    private GraphTools() {
    }

    /**
     * Calculates the scalefactor for a Number
     * @param num 
     */
    public static int findScale(double num) {
        // Returns the decimal exponent of |num|, that is floor(log10). Example: 0.034 gives -2 and
        // 1234 gives 3. Zero, infinite and NaN input count as 1 and give 0. Moving the BigDecimal
        // point is exact, so no rounding builds up.
        if (num == 0 || Double.isInfinite(num) || Double.isNaN(num)) {
            num = 1.0;
        }
        BigDecimal number = new BigDecimal(num).abs();
        int exp = 0;
        if (number.doubleValue() < 1.0D) {
            while (number.doubleValue() < 1.0D) {
                number = number.movePointRight(1);
                exp--;
            }
        } else {
            while (number.doubleValue() >= 10.0D) {
                number = number.movePointLeft(1);
                exp++;
            }
        }
        return exp;
    }

    /**
     * Finds the best scaling for a given range
     * @param min
     * @param max
     * @param width pixel width
     * @param prefFormat
     */
    public static ScaleInfo findBestScaling(double min, double max, int width, int prefFormat) {
        return findBestScaling(min, max, width, prefFormat, false);
    }
    /**
     * Finds the best scaling for a given range, trying all pixel per field values
     * @param min
     * @param max
     * @param width pixel width
     * @param prefFormat
     * @param precision 
     */
    public static ScaleInfo findBestScaling(double min, double max, int width, int prefFormat, boolean precision) {
        ScaleInfo minDiff = new ScaleInfo();
        for (int i = 0; i < PIXEL_PER_FIELD.length; i++) {
            ScaleInfo tmp = findBestScaling(min, max, width, PIXEL_PER_FIELD[i], prefFormat, precision);
            // Keeps the candidate with the smallest Loss, and the strict > keeps the earlier,
            // narrower spacing on ties. A stored result with fewer than one step is always
            // replaced.
            if (minDiff.Steps < 1 | minDiff.Loss > tmp.Loss) {
                minDiff = tmp;
            }
        }
        return minDiff;
    }

    /**
     * Finds the best scaling for a given range
     * @param min
     * @param max
     * @param width pixel width
     * @param minPxPerField minimum pixels per field of the grid
     * @param prefFormat
     */
    public static ScaleInfo findBestScaling(double min, double max, int width, int minPxPerField, int prefFormat) {
        return findBestScaling(min, max, width, minPxPerField, prefFormat, false);
    }

    /**
     * Finds the best scaling for a given range
     * @param min
     * @param max
     * @param width pixel width
     * @param minPxPerField minimum pixels per field of the grid
     * @param prefFormat
     * @param precision when true the range is not shifted down by one line
     */
    public static ScaleInfo findBestScaling(double min, double max, int width, int minPxPerField, int prefFormat, boolean precision) {
        ScaleInfo info = new ScaleInfo();
        int lines = 0;
        boolean to = false;

        double d = max - min;
        // A zero range is widened to one unit either side so the step size below is not zero.
        if (d == 0) {
            d = 2;
            min -= 1.0d;
            max += 1.0d;
        }
        // once more fields than lines
        lines = width / minPxPerField;
        if (lines > 1) {
            lines--;
            to = true;
        }
        if (lines < 1) {
            lines = 1;
        }
        // how far is the display moved along the x axis?
        int xPxOffset = 0;
        double frac;
        frac = d / (lines);
        int exp = findScale(frac);

        // The raw step is scaled into the decade and rounded up to 1, 2, 5 or 10. Example: d = 37
        // over 4 lines gives 9.25, so the step is 10.
        frac = frac * Math.pow(10, -1 * exp);
        double linesDelta;
        if (frac < 1) {
            linesDelta = 1;
        } else {
            if (frac < 2) {
                linesDelta = 2;
            } else {
                if (frac < 5) {
                    linesDelta = 5;
                } else {
                    linesDelta = 10;
                }
            }
        }
        // start with minimum on a linesDelta boundary
        double startWith = (long) ((min * Math.pow(10, -1 * exp)) / linesDelta) * linesDelta * Math.pow(10, exp);
        double linesDiff = linesDelta * Math.pow(10, exp);
        if (min < 0 && min < startWith) {
            startWith -= linesDiff;
        }
        if (to) {
            lines++;
        }
        double endWith = startWith + (lines * linesDiff);

        // Without precision, the whole range moves down one step when a step is spare above max
        // and the lower edge still stays below min. The line count is unchanged.
        if (!precision) {
            if (endWith - linesDiff > max && startWith - linesDiff < min) {
                endWith -= linesDiff;
                startWith -= linesDiff;
            }
        }
        // Loss is the unused value range above max plus below min. Factor converts values to
        // pixels.
        double diff = (endWith - max) + (min - startWith);
        info.PixelPerField = minPxPerField;
        info.Steps = lines;
        info.Min = startWith;
        info.Max = endWith;
        info.LineDelta = linesDiff;
        info.PixelOffset = xPxOffset;
        info.Loss = diff;
        info.Factor = info.Steps * info.PixelPerField / (info.Max - info.Min);
        info.Format = prefFormat;
        return info;
    }
    /**
     * Calculates the bestScaling for Times given in microseconds
     * @param minT
     * @param maxT
     * @param width
     * @param precision
     * @return a DateScaleInfo
     */
    public static DateScaleInfo findBestScalingMicroSeconds(long minT, long maxT, int width, boolean precision) {
        int minPxPerField = 70;
        int lines = 0;
        long linesDeltaL = 1;

        int leastlines = MIN_UNIT;
        
        DateScaleInfo info = new DateScaleInfo();

        // how many lines are needed?
        lines = width / minPxPerField;

        // this is the difference
        long d = maxT - minT;
        if (d == 0) {
            d = 2;
            minT -= 1;
            maxT += 1;
        }

        // sometimes it may be better to show a finer scale to a minmum of 3 lines
        if (width / (2 * minPxPerField) > MIN_UNIT) {
            leastlines = width / (2 * minPxPerField);
        }

        // Chooses the largest unit that the range spans more than leastlines times. Example: with
        // leastlines 3, a range of 5 h exceeds 3 h but not 36 h, so lines are hourly. Ranges of
        // 9000 µs or less keep a 1 µs unit.
        if (d > leastlines * WEEK) {
            // show by week
            linesDeltaL = WEEK;
        } else if (d > leastlines * DAY) {
            // show by day
            linesDeltaL = DAY;
        } else if (d > leastlines * HALF_DAY) {
            // show half days
            linesDeltaL = HALF_DAY;
        } else if (d > leastlines * HOUR) {
            // show hours
            linesDeltaL = HOUR;
        } else if (d > leastlines * HALF_HOUR) {
            // show half hours
            linesDeltaL = HALF_HOUR;
        } else if (d > leastlines * QUART_HOUR) {
            // show quarter hours
            linesDeltaL = QUART_HOUR;
        } else if (d > leastlines * MINUTE) {
            // show minutes
            linesDeltaL = MINUTE;
        } else if (d > leastlines * HALF_MINUTE) {
            // show half minutes
            linesDeltaL = HALF_MINUTE;
        } else if (d > leastlines * QUART_MINUTE) {
            // show quarter minutes
            linesDeltaL = QUART_MINUTE;
        } else if (d > leastlines * SECOND) {
            // show seconds
            linesDeltaL = SECOND;
        } else if (d > 900000L) {
            // show 10 ms
            linesDeltaL = HUNDRETH;
        } else if (d > 9000L) {
            //show ms
            linesDeltaL = MILLI;
        }
        long lineDelta = linesDeltaL;
        
        // Long division snaps non-negative times down to a multiple of the unit.
        long startWith = minT / linesDeltaL * linesDeltaL;
        long endWith = maxT / linesDeltaL * linesDeltaL;

        if (linesDeltaL >= HALF_DAY) {
            // when number of days is targeted, adjust mintT for timezone
            // now take into account the sommertime vs. wintertime time difference
            // use first date, to compute offset
            startWith -= Global.getDisplayTimeZone().getOffset(startWith / 1000) * 1000L;

            // also adjust maxT
            endWith -= Global.getDisplayTimeZone().getOffset(endWith / 1000) * 1000L;
        }
        if (linesDeltaL == WEEK) {
            // Shifts week lines four days away from the epoch-aligned multiple.
            endWith += 345600000000L;
        }
        // first line at or below minT
        long firstLine = endWith;
        while(firstLine > minT){
            firstLine -= linesDeltaL;
        }
        // last line at or above maxT
        long lastLine = firstLine;
        while(lastLine < maxT){
            lastLine += linesDeltaL;
        }
        if (lastLine < maxT) {
            lastLine += linesDeltaL;
        }
        //update delta in lines
        while (((lastLine - firstLine) / lineDelta) > lines) {
            lineDelta += linesDeltaL;
        }
        // recompute number of lines
        lines = (int) ((lastLine - firstLine) / lineDelta);
        // Guards the width / lines division.
        if (lines < 1) {
            lines = 1;
        }
        minPxPerField = width / lines;
        info.PixelPerField = minPxPerField;
        info.Steps = lines;
        info.MinT = firstLine;
        info.MaxT = lastLine;
        info.Min = firstLine;
        info.Max = lastLine;
        info.LineDelta = lineDelta;
        info.LineDeltaL = lineDelta;
        info.PixelOffset = 0;
        // Long division, so the ratio is truncated to a whole number.
        info.Loss = (lastLine - firstLine) / (maxT - minT);
        info.Factor = info.Steps * info.PixelPerField / (info.Max - info.Min);
        info.Format = ScaleInfo.TYPE_DATE;
        info.MinScale = linesDeltaL;
        return info;
    }
}

/*
 * Part of the stand-in for the measuring device (see DeviceStandIn); not the real device.
 * A small model of a three-phase supply: every measured value at a given time (unix seconds),
 * by the device's wire name. Channels 0..2 are the phases, 3 the neutral.
 */
package standin;

import java.util.regex.Pattern;

/**
 * Computes every value from the time t with closed-form sine terms rather than from any input
 * signal. Phase rms, frequency and harmonic percentages drift on fixed periods, a fundamental is
 * its rms divided by sqrt(1 + THD²), and phasors join those magnitudes with fixed angles. The
 * neutral current is summed from the three phase phasors or waveforms. value() maps a wire name
 * onto these helpers and recurses for sums and ratios. An array name gives 0 when it fails the
 * pattern.
 */
final class SupplyModel
{
    private static final double W = 2 * Math.PI;
    /** Voltage and current harmonics in % of the fundamental, orders 0..25. */
    private static final double[] HU = {0, 100, 0.1, 1.2, 0.1, 2.8, 0.08, 1.6, 0.06, 0.35, 0.05, 1.1, 0.05,
        0.8, 0.04, 0.2, 0.04, 0.5, 0.03, 0.4, 0.03, 0.1, 0.03, 0.3, 0.03, 0.25};
    private static final double[] HI = {0, 100, 0.5, 12, 0.4, 8, 0.3, 5, 0.2, 2, 0.2, 3, 0.1, 2, 0.1, 0.8,
        0.1, 1, 0.1, 0.8, 0.1, 0.3, 0.1, 0.5, 0.1, 0.4};
    private static final double[] ASYM = {0.004, -0.003, 0};
    private static final Pattern ARRAY = Pattern.compile("i?hrm[UI](abs|rel)[0-3]\\[\\d{1,2}\\]");

    private final double m_U, m_F, m_I, m_Harm, m_Pst;
    private final double m_T0 = System.currentTimeMillis() / 1000.0;
    /** Rated values as "gbin rated": [0] U, [1] I, [6] aux U, [7] aux I, [8] frequency. */
    final double[] m_Rated;

    SupplyModel(double u, double f, double i, double harm, double pst)
    {
        m_U = u;
        m_F = f;
        m_I = i;
        m_Harm = harm;
        m_Pst = pst;
        m_Rated = new double[] {230, i, 0, 0, 0, 0, 230, i, 50};
    }

    double freq(double t)
    {
        return m_F + 0.03 * Math.sin(W * t / 3600) + 0.01 * Math.sin(W * t / 97);
    }

    double rms(boolean u, int p, double t)
    {
        if (p == 3)
            return u ? 0.5 + 0.2 * Math.sin(W * t / 300) : Math.hypot(fund(false, 3, t), 3 * rms(false, 0, t) * rel(false, false, 3, 0, t) / 100);
        if (u)
            return m_U * (1 + ASYM[p] + 0.015 * Math.sin(W * t / 86400 + 2.1 * p) + 0.004 * Math.sin(W * t / (600 + 70 * p)));
        return m_I * (0.7 + 0.3 * Math.sin(W * (t / 86400 - 0.3)) + 0.05 * Math.sin(t / 47 + p)) * (1 + 0.08 * p);
    }

    /** Harmonic (or interharmonic) n in % of the fundamental. */
    double rel(boolean u, boolean inter, int n, int p, double t)
    {
        if (inter)
            return 0.05 * m_Harm / (1 + n / 10.0);
        if (n == 1)
            return 100;
        double[] h = u ? HU : HI;
        double b = n < h.length ? h[n] : h[n % 2 == 0 ? 24 : 25] * 25.0 / n;
        return b * m_Harm * (1 + 0.3 * Math.sin(W * t / 43200 + n + p));
    }

    double thd(boolean u, int p, double t)
    {
        double s = 0;
        for (int n = 2; n < 50; n++)
        {
            double r = rel(u, false, n, p, t);
            s += r * r;
        }
        return Math.sqrt(s);
    }

    double fund(boolean u, int p, double t)
    {
        if (p == 3 && !u)
        {
            double[] n = phasor(false, 3, t);
            return Math.hypot(n[0], n[1]);
        }
        return rms(u, p, t) / Math.sqrt(1 + Math.pow(thd(u, p, t) / 100, 2));
    }

    /** Current lags its voltage by this angle (rad). */
    double phi(int p)
    {
        return p == 3 ? 0 : 0.3 + 0.05 * p;
    }

    double angle(boolean u, int p)
    {
        return p == 3 ? 0 : -W / 3 * p + (p == 1 ? 0.005 : p == 2 ? -0.003 : 0) - (u ? 0 : phi(p));
    }

    /** Fundamental phasor {re, im}; the neutral current is the sum of the phase currents. */
    double[] phasor(boolean u, int p, double t)
    {
        if (p == 3 && !u)
        {
            double[] s = new double[2];
            for (int q = 0; q < 3; q++)
            {
                double[] x = phasor(false, q, t);
                s[0] += x[0];
                s[1] += x[1];
            }
            return s;
        }
        double m = fund(u, p, t), a = angle(u, p);
        return new double[] {m * Math.cos(a), m * Math.sin(a)};
    }

    /** |positive|, |negative|, |zero| sequence of the phase phasors. */
    double[] seq(boolean u, double t)
    {
        double[][] x = {phasor(u, 0, t), phasor(u, 1, t), phasor(u, 2, t)};
        double[] r = new double[3];
        for (int k = 0; k < 3; k++)
        {
            double re = 0, im = 0;
            for (int q = 0; q < 3; q++)
            {
                double a = W / 3 * q * (k == 0 ? 1 : k == 1 ? 2 : 0);
                re += x[q][0] * Math.cos(a) - x[q][1] * Math.sin(a);
                im += x[q][0] * Math.sin(a) + x[q][1] * Math.cos(a);
            }
            r[k] = Math.hypot(re, im) / 3;
        }
        return r;
    }

    /** n samples dt apart from time t, harmonics up to 25. */
    double[] wave(boolean u, int p, double t, double dt, int n)
    {
        double[] w = new double[n];
        if (p == 3 && !u)
        {
            for (int q = 0; q < 3; q++)
            {
                double[] x = wave(false, q, t, dt, n);
                for (int k = 0; k < n; k++)
                    w[k] += x[k];
            }
            return w;
        }
        double f = freq(t), m = Math.sqrt(2) * fund(u, p, t), a = angle(u, p);
        for (int h = 1; h <= 25; h++)
        {
            double amp = m * rel(u, false, h, p, t) / 100;
            for (int k = 0; k < n; k++)
                w[k] += amp * Math.sin(h * (W * f * k * dt + a) + 0.5 * (h - 1));
        }
        return w;
    }

    double pst(int p, double t)
    {
        double slot = Math.floor(t / 600);
        return p == 3 ? 0.05 : m_Pst * (1 + 0.4 * Math.sin(slot * 0.37 + p));
    }

    double lineU(int a, int b, double t)
    {
        double[] x = phasor(true, a, t), y = phasor(true, b, t);
        return Math.hypot(x[0] - y[0], x[1] - y[1]);
    }

    /**
     * The value of a wire name (e.g. URrms0, finput, hrmUrel1[5]) at time t; 0 for unknown names.
     * Harmonic element [j] is order j + 1 ([0] the fundamental), as Capabilities and the EN 50160
     * limits read them.
     */
    double value(String name, double t)
    {
        int b = name.indexOf('[');
        if (b > 0)
        {
            String a = name.startsWith("i") ? name.substring(1, b) : name.substring(0, b);
            if (!ARRAY.matcher(name).matches())
                return 0;
            int n = Integer.parseInt(name.substring(b + 1, name.length() - 1)), p = a.charAt(7) - '0';
            boolean u = a.charAt(3) == 'U', inter = name.startsWith("i");
            double r = rel(u, inter, inter ? n : n + 1, p, t);
            return a.startsWith("abs", 4) ? r * fund(u, p, t) / 100 : r;
        }
        double s = 0, q = 0;
        switch (name)
        {
        case "finput":
            return freq(t);
        case "Urms10":
            return lineU(1, 0, t);
        case "Urms21":
            return lineU(2, 1, t);
        case "Urms02":
            return lineU(0, 2, t);
        case "spU012":
            return seq(true, t)[2];
        case "Uunbal012":
        case "Iunbal012":
            double[] x = seq(name.charAt(0) == 'U', t);
            return 100 * x[1] / x[0];
        case "sumI0123":
            return value("sumI012", t) + rms(false, 3, t);
        case "sumPF012":
            return value("sumP012", t) / value("sumS012", t);
        case "fundDPF123":
            return value("fundP012", t) / value("fundS012", t);
        case "sumI012":
        case "sumP012":
        case "sumQ012":
        case "sumS012":
        case "fundP012":
        case "fundQ012":
        case "fundS012":
            String e = name.startsWith("sumI") ? "Irms" : name.substring(0, name.length() - 3).replace("sum", "");
            for (int p = 0; p < 3; p++)
                s += value(e + p, t);
            return s;
        default:
        }
        int p = name.isEmpty() ? -1 : name.charAt(name.length() - 1) - '0';
        if (p < 0 || p > 3)
            return 0;
        String base = name.substring(0, name.length() - 1);
        boolean ph = p < 3, u = base.charAt(0) == 'U';
        switch (base)
        {
        case "URrms":
        case "Urms":
        case "Irms":
            return rms(u, p, t);
        case "Ucf":
        case "Upkn":
        case "Upkp":
        case "Uptp":
        case "Icf":
        case "Ipkn":
        case "Ipkp":
        case "Iptp":
            double f = freq(t), mx = -1e9, mn = 1e9;
            for (double v : wave(u, p, t, 1 / (128 * f), 128))
            {
                mx = Math.max(mx, v);
                mn = Math.min(mn, v);
            }
            return base.endsWith("cf") ? Math.max(mx, -mn) / rms(u, p, t) : base.endsWith("kn") ? mn : base.endsWith("kp") ? mx : mx - mn;
        case "P":
        case "Pf":
        case "fundP":
            return ph ? fund(true, p, t) * fund(false, p, t) * Math.cos(phi(p)) : 0;
        case "Q":
        case "Qf":
        case "fundQ":
            return ph ? fund(true, p, t) * fund(false, p, t) * Math.sin(phi(p)) : 0;
        case "S":
            return ph ? rms(true, p, t) * rms(false, p, t) : 0;
        case "fundS":
            return ph ? fund(true, p, t) * fund(false, p, t) : 0;
        case "PF":
            return ph ? value("P" + p, t) / value("S" + p, t) : 0;
        case "D":
            s = value("S" + p, t);
            q = Math.hypot(value("P" + p, t), value("Q" + p, t));
            return Math.sqrt(Math.max(0, s * s - q * q));
        case "meastime":
            return t - m_T0;
        case "Uover":
        case "Uundr":
        case "Iover":
        case "Iundr":
            double nom = u ? m_Rated[0] : m_Rated[1], d = 100 * (rms(u, p, t) - nom) / nom;
            return Math.max(0, base.endsWith("over") ? d : -d);
        case "fliPstU":
            return pst(p, t);
        case "fliPltU":
            for (int k = 0; k < 12; k++)
                s += Math.pow(pst(p, t - 600 * k), 3);
            return Math.cbrt(s / 12);
        case "IHDU":
            return 0.1 * m_Harm;
        case "IHDI":
            return 0.5 * m_Harm;
        case "THDU":
            return thd(true, p, t);
        case "THDI":
            return thd(false, p, t);
        case "fundDPF":
            return Math.cos(phi(p));
        case "fundUabs":
        case "fundIabs":
            return fund(base.charAt(4) == 'U', p, t);
        case "fundUre":
        case "fundUim":
        case "fundIre":
        case "fundIim":
            return phasor(base.charAt(4) == 'U', p, t)[base.endsWith("re") ? 0 : 1];
        case "fundangle":
            return Math.toDegrees(Math.IEEEremainder(angle(true, p), W));
        default:
            return 0;
        }
    }
}

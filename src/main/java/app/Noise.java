package app;

import utils.F;
import utils.vec.Vec2f;

/**
 * Hash-based noise. Every function returns the same value for the same coordinates.
 */
public class Noise {
    private static final double mod = 10000.0;

    /**
     * Возвращает дробную часть вещественного числа (0..1)
     * @param x исходное число
     */
    public static float fract(double x) {
        // Uses floor, so negative inputs wrap upward: fract(-0.25) is 0.75.
        return (float) (x - Math.floor(x));
    }

    private static float mix(double v1, double v2, double t) {
        return (float) (v1 * (1.0 - t) + v2 * t);
    }

    /**
     * Генерирует случайное число в диапазоне [0...1]
     * @param x стартовое число координаты
     * @param y стартовое число координаты
     * @return сгенерированное число
     */
    public static float rand(double x, double y) {
        // Wrapping both coordinates into [0, 10000) bounds the sine argument, so the pattern
        // repeats every 10000 units on each axis.
        x = x - mod * Math.floor(x / mod);
        y = y - mod * Math.floor(y / mod);
        return fract(Math.sin(x * 12.9898 + y * 78.233) * 43758.5453);
    }

    public static Vec2f rand2(double x, double y) {
        x = x - mod * Math.floor(x / mod);
        y = y - mod * Math.floor(y / mod);

        double dotX = x * 127.1 + y * 311.7;
        double dotY = x * 269.5 + y * 183.3;
        double vx = Math.sin(dotX) * 43758.5453;
        double vy = Math.sin(dotY) * 43758.5453;

        return new Vec2f(fract(vx), fract(vy));
    }

    /**
     *
     * @param x стартовое число координаты
     * @param y стартовое число координаты
     * @return число с плавающей запятой, соответствующее шуму значений
     */
    public static float value_noise(float x, float y) {
        float iX = (float) Math.floor(x);
        float iY = (float) Math.floor(y);

        float fX = fract(x);
        float fY = fract(y);

        //четыре угловые точки решетки
        float tl = rand(iX, iY);
        float tr = rand(iX + 1, iY);
        float bl = rand(iX, iY + 1);
        float br = rand(iX + 1, iY + 1);

        //интерполированные значения
        float cubicX = (fX * fX * (3.0F - 2.0F * fX));
        float cubicY = (fY * fY * (3.0F - 2.0F * fY));

        float topmix = mix(tl, tr, cubicX);
        float botmix = mix(bl, br, cubicX);

        float wholemix = mix(topmix, botmix, cubicY);

        return wholemix;
    }

    /**
     * Генерация плавного шума (perlin noise)
     * @param x стартовое число координаты
     * @param y стартовое число координаты
     * @return число с плавающей запятой, соответствующее шуму значений
     */
    public static float perlin_noise(float x, float y, boolean abs) {
        float iX = (float) Math.floor(x);
        float iY = (float) Math.floor(y);

        float fX = fract(x);
        float fY = fract(y);

        //четыре угловые точки решетки
        float tl = rand(iX, iY) * 6.283F;
        float tr = rand(iX + 1, iY) * 6.283F;
        float bl = rand(iX, iY + 1) * 6.283F;
        float br = rand(iX + 1, iY + 1) * 6.283F;

        Vec2f tlvec = new Vec2f((float)-Math.sin(tl), (float)Math.cos(tl));
        Vec2f trvec = new Vec2f((float)-Math.sin(tr), (float)Math.cos(tr));
        Vec2f blvec = new Vec2f((float)-Math.sin(bl), (float)Math.cos(bl));
        Vec2f brvec = new Vec2f((float)-Math.sin(br), (float)Math.cos(br));

        float tldot = tlvec.x * fX + tlvec.y * fY;
        float trdot = trvec.x * (fX-1) + trvec.y * (fY-0);
        float bldot = blvec.x * (fX-0) + blvec.y * (fY-1);
        float brdot = brvec.x * (fX-1) + brvec.y * (fY-1);

        if (abs) {
            tldot = Math.abs(tldot);
            trdot = Math.abs(trdot);
            bldot = Math.abs(bldot);
            brdot = Math.abs(brdot);
        }

        //интерполированные значения
        float cubicX = (fX * fX * (3.0F - 2.0F * fX));
        float cubicY = (fY * fY * (3.0F - 2.0F * fY));

        float topmix = mix(tldot, trdot, cubicX);
        float botmix = mix(bldot, brdot, cubicX);

        float wholemix = mix(topmix, botmix, cubicY);
        // Shifting by 0.5 centres the blended dot products, and the clamp keeps the result in [0,
        // 1]. With abs set, every dot is non-negative, so the result never drops below 0.5.
        float result = 0.5f + wholemix;
        result = F.clamp(result, 0, 1);
        return result;
    }

    /**
     * Shared by every call to avoid allocating, so cellular_noise must not run on two threads at
     * once.
     */
    private static final Vec2f node = new Vec2f();
    public static float cellular_noise(double x, double y) {
        float iX = (float) Math.floor(x);
        float iY = (float) Math.floor(y);

        float fX = fract(x);
        float fY = fract(y);

        double min_dist = 99999.0;
        float r = 1;
        float step = 0.5f;
        // Steps of 0.5 from -1 to 1 are exact in binary, giving 5 × 5 = 25 samples that include
        // half-cell positions. The returned distance is capped at 1.
        for (float xc = -r; xc <= r; xc += step) {
            for (float yc = -r; yc <= r; yc += step) {
                node.set(rand2(iX + xc, iY + yc)).add(xc, yc);

                double dist = Math.sqrt((fX - node.x) * (fX - node.x) + (fY - node.y) * (fY - node.y));
                min_dist = Math.min(min_dist, dist);
            }
        }
        return (float) Math.min(min_dist, 1);
    }

    /**
     * Слоистый шум
     * @param x стартовое число координаты
     * @param y стартовое число координаты
     * @param octaves количество слоев шума
     * @param posScale масштаб
     * @param scale масштаб
     * @param scaleMultiplier насколько изменится шум на каждом следующем слое
     * @return число с плавающей запятой, соответствующее шуму значений
     */
    public static float fbm(float x, float y, int octaves, float posScale, float scale, float scaleMultiplier) {
        float normalize_factor = 0;
        float value = 0;
        for (int i = 0; i < octaves; i++) {
            value += perlin_noise(x, y, false) * scale;
            normalize_factor += scale;
            x *= posScale;
            y *= posScale;
            scale *= scaleMultiplier;
        }
        // Dividing by the summed weights keeps the result in [0, 1] when the weights are positive.
        // With zero octaves this is 0/0 and returns NaN.
        return value / normalize_factor;
    }

    public static float fbm(float x, float y) {
        // Samples at x, 2x, 4x and 8x with weights 0.5, 0.25, 0.125 and 0.0625, which sum to
        // 0.9375.
        return fbm(x, y, 4, 2, 0.5f, 0.5f);
    }

    /**
     * Слоистый шум
     * @param x стартовое число координаты
     * @param y стартовое число координаты
     * @param octaves количество слоев шума
     * @param posScale масштаб
     * @param scale масштаб
     * @param scaleMultiplier насколько изменится шум на каждом следующем слое
     * @return число с плавающей запятой, соответствующее шуму значений
     */
    public static float cellular_noise2(float x, float y, int octaves, float posScale, float scale, float scaleMultiplier) {
        // Uses the same weighting as fbm, applied to cellular_noise. Zero octaves also gives NaN.
        float normalize_factor = 0;
        float value = 0;
        for (int i = 0; i < octaves; i++) {
            value += cellular_noise(x, y) * scale;
            normalize_factor += scale;
            x *= posScale;
            y *= posScale;
            scale *= scaleMultiplier;
        }
        return value / normalize_factor;
    }
}

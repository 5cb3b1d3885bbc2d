// Final colour pass. post: 0 = game scene, 3 = overlay text, 7 = menu.
//  - heatEffect: horizontal heat-haze wobble of that many pixels;
//  - shockwave (shockwaveEnabled): the blast canvas' red/green push the
//    coordinates, and its alpha times aberration splits red and blue;
//  - blurColor: a small blur of blurColor.a * 4 pixels, tinted by rgb and
//    mixed in by blurColor.a;
//  - sun rays (game only): raysColor.rgb * raysColor.a, added where the path
//    to sunPosition (game pixels) is free of objects (u_texTiles) and the
//    pixel is not under a floor/roof (u_texFloors);
//  - then contrast, saturation and gamma.
uniform float time;
uniform vec2 res;
uniform float heatEffect;
uniform int post;
uniform float gamma;
uniform float contrast;
uniform float saturation;
uniform int shockwaveEnabled;
uniform float aberration;
uniform sampler2D u_blast;
uniform vec4 raysColor;
uniform vec4 blurColor;
uniform vec2 sunPosition;
uniform sampler2D u_texTiles;
uniform sampler2D u_texFloors;

float luma(vec3 c);
vec2 uvToPixel(vec2 uv, vec2 res);
vec2 pixelToUv(vec2 p, vec2 res);

#define RAY_STEPS 8

void main()
{
    vec2 r = max(res, vec2(1.0));
    vec2 px = 1.0 / r;
    vec2 uv = v_texCoords;

    if (heatEffect != 0.0)
        uv.x += sin(uv.y * r.y * 0.1 + time * 0.1) * heatEffect * px.x;

    float split = 0.0;
    if (shockwaveEnabled != 0) {
        vec4 blast = texture2D(u_blast, uv);
        uv += (blast.rg - 0.5) * 2.0 * blast.a * 8.0 * px;
        split = aberration * blast.a;
    }

    vec4 c = texture2D(u_texture, uv);
    if (split > 0.0) {
        c.r = texture2D(u_texture, uv + vec2(split, 0.0) * px).r;
        c.b = texture2D(u_texture, uv - vec2(split, 0.0) * px).b;
    }

    if (blurColor.a > 0.0) {
        vec2 o = blurColor.a * 4.0 * px;
        vec4 b = c
            + texture2D(u_texture, uv + vec2(o.x, 0.0)) + texture2D(u_texture, uv - vec2(o.x, 0.0))
            + texture2D(u_texture, uv + vec2(0.0, o.y)) + texture2D(u_texture, uv - vec2(0.0, o.y))
            + texture2D(u_texture, uv + o) + texture2D(u_texture, uv - o)
            + texture2D(u_texture, uv + vec2(o.x, -o.y)) + texture2D(u_texture, uv - vec2(o.x, -o.y));
        b /= 9.0;
        c = mix(c, b * vec4(blurColor.rgb, 1.0), clamp(blurColor.a, 0.0, 1.0));
    }

    if (post == 0 && raysColor.a > 0.0) {
        vec2 p = uvToPixel(uv, r);
        vec2 toSun = sunPosition - p;
        float free = 0.0;
        for (int s = 0; s < RAY_STEPS; s++) {
            vec2 q = p + toSun * ((float(s) + 0.5) / float(RAY_STEPS));
            free += 1.0 - texture2D(u_texTiles, pixelToUv(q, r)).a;
        }
        free /= float(RAY_STEPS);
        float outside = 1.0 - texture2D(u_texFloors, uv).a;
        float fall = 1.0 - clamp(length(toSun) / max(r.x, r.y), 0.0, 1.0);
        c.rgb += raysColor.rgb * raysColor.a * free * outside * fall * 0.2;
    }

    c.rgb = (c.rgb - 0.5) * contrast + 0.5;
    c.rgb = mix(vec3(luma(c.rgb)), c.rgb, saturation);
    c.rgb = pow(max(c.rgb, vec3(0.0)), vec3(1.0 / max(gamma, 0.05)));

    gl_FragColor = v_color * c;
}

// 2-D light map. Each light adds color.rgb * color.a, fading toward its radius
// (the outer smoothRadius fraction), optionally limited to a cone, and is
// blocked by occluders: the alpha of u_shadows is summed along the ray from
// the light; past maxAccums the light is absorbed at lightAbsorb per unit.
// ambientLight is the base. Positions are camera-relative game pixels with a
// top-left origin; dir arrives negated (degrees), so in these y-down pixels
// the beam points along (cos dir, -sin dir). dirCutoff is the cone's half
// angle in degrees (0 = all round), dirCutoffOffset moves the cone's apex
// back along the beam, rayOffset skips the first pixels of each ray.
#define MAX_LIGHTS 32
#define RAY_STEPS 48

struct Light {
    vec2 pos;
    vec4 color;
    float radius;
    float dir;
    float dirCutoff;
    float dirCutoffOffset;
    float rayOffset;
};

uniform vec2 res;
uniform vec3 ambientLight;
uniform float smoothRadius;
uniform float lightAbsorb;
uniform float maxAccums;
uniform int lightsCount;
uniform Light lights[MAX_LIGHTS];
uniform sampler2D u_shadows;

vec2 uvToPixel(vec2 uv, vec2 res);
vec2 pixelToUv(vec2 p, vec2 res);

void main()
{
    vec2 p = uvToPixel(v_texCoords, res);
    vec3 sum = ambientLight;

    for (int i = 0; i < MAX_LIGHTS; i++) {
        if (i >= lightsCount) break;
        vec2 toP = p - lights[i].pos;
        float d = length(toP);
        float r = max(lights[i].radius, 0.001);
        if (d >= r) continue;

        // Distance falloff
        float att = smoothstep(0.0, max(smoothRadius, 0.001), 1.0 - d / r);

        // Cone
        if (lights[i].dirCutoff > 0.0) {
            float a = radians(lights[i].dir);
            vec2 beam = vec2(cos(a), -sin(a));
            vec2 fromApex = p - (lights[i].pos - beam * lights[i].dirCutoffOffset);
            float cosAng = dot(normalize(fromApex + vec2(0.0001)), beam);
            float ang = degrees(acos(clamp(cosAng, -1.0, 1.0)));
            float cut = lights[i].dirCutoff;
            att *= 1.0 - smoothstep(cut * (1.0 - max(smoothRadius, 0.001)), cut, ang);
        }
        if (att <= 0.0) continue;

        // Occlusion along the ray
        float start = clamp(lights[i].rayOffset, 0.0, d);
        float accum = 0.0;
        for (int s = 0; s < RAY_STEPS; s++) {
            float t = (float(s) + 0.5) / float(RAY_STEPS);
            vec2 q = lights[i].pos + toP * mix(start / max(d, 0.001), 1.0, t);
            accum += texture2D(u_shadows, pixelToUv(q, res)).a * (d - start) / (float(RAY_STEPS) * 8.0);
        }
        float transmit = clamp(1.0 - max(accum - maxAccums, 0.0) * lightAbsorb, 0.0, 1.0);

        sum += lights[i].color.rgb * lights[i].color.a * att * transmit;
    }

    gl_FragColor = vec4(sum, 1.0);
}

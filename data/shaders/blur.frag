// One pass of a separable blur: dir 1 = horizontal, 0 = vertical, blurRadius
// pixels of res with triangular weights; blurPower mixes the blur over the
// plain texel. blurRadius 0 gives the plain texel.
#define MAX_RADIUS 32

uniform float time;
uniform vec2 res;
uniform int blurRadius;
uniform float blurPower;
uniform int dir;

void main()
{
    vec4 base = texture2D(u_texture, v_texCoords);
    vec2 axis = (dir == 1 ? vec2(1.0, 0.0) : vec2(0.0, 1.0)) / max(res, vec2(1.0));
    float r = float(blurRadius);
    vec4 sum = base;
    float total = 1.0;
    for (int i = 1; i <= MAX_RADIUS; i++) {
        if (i > blurRadius) break;
        float w = 1.0 - float(i) / (r + 1.0);
        sum += (texture2D(u_texture, v_texCoords + axis * float(i))
              + texture2D(u_texture, v_texCoords - axis * float(i))) * w;
        total += 2.0 * w;
    }
    vec4 blurred = sum / total;
    gl_FragColor = v_color * mix(base, blurred, clamp(blurPower, 0.0, 1.0));
}

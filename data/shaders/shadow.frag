// Darkens the scene under the occluder canvas' alpha, offset down-right to
// form a drop shadow.
uniform float time;
uniform vec2 res;
uniform sampler2D u_shadow;
uniform int shadows;

vec2 pixelToUv(vec2 p, vec2 res);
vec2 uvToPixel(vec2 uv, vec2 res);

const vec2 SHADOW_OFFSET = vec2(3.0, 3.0); // pixels, down-right
const float SHADOW_STRENGTH = 0.5;

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    if (shadows != 0) {
        vec2 p = uvToPixel(v_texCoords, res) - SHADOW_OFFSET;
        float occ = texture2D(u_shadow, pixelToUv(p, res)).a;
        c.rgb *= 1.0 - SHADOW_STRENGTH * occ;
    }
    gl_FragColor = c;
}

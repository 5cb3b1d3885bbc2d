// Keeps only a circle of radius opticalRadius around pos (game pixels,
// top-left origin) with a one-pixel soft edge.
uniform vec2 res;
uniform vec2 pos;
uniform float opticalRadius;

vec2 uvToPixel(vec2 uv, vec2 res);

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    float d = distance(uvToPixel(v_texCoords, res), pos);
    c.a *= 1.0 - smoothstep(opticalRadius - 1.0, opticalRadius + 1.0, d);
    gl_FragColor = c;
}

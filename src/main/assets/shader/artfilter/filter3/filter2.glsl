precision highp float;
// SizeAwareFilter (retro/grain): adds fine per-pixel film grain; u_Size turns the
// texture coordinate into a pixel index so the grain is one pixel wide.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 u_Size;

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec2 p = floor(textureCoordinate * u_Size);
    float n = fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;
    gl_FragColor = vec4(clamp(c.rgb + n * 0.06, 0.0, 1.0), c.a);
}
